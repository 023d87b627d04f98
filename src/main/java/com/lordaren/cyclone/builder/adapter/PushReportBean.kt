package com.lordaren.cyclone.builder.adapter

/** A push report that the WNS channel passes to [WnsAdapter.onPushReport]; no field is read yet. */
class PushReportBean
