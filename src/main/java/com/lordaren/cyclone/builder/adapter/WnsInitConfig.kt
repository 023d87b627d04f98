package com.lordaren.cyclone.builder.adapter

/** Start settings of the WNS channel that the adapter hands on; none is read yet. */
class WnsInitConfig
