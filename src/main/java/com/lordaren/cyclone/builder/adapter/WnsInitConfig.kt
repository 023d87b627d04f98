package com.lordaren.cyclone.builder.adapter

/** Start settings of the WNS channel that the adapter hands on; nothing reads them. */
class WnsInitConfig
