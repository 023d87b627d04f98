package com.lordaren.cyclone.builder.adapter

/** A push report that the WNS channel passes to [WnsAdapter.onPushReport]; nothing reads its fields. */
class PushReportBean
