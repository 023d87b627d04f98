package com.lordaren.cyclone.builder.monitor

/** Monitor slot for request exceptions; no member is called yet. */
interface ExceptionMonitor
