package com.lordaren.cyclone.builder.monitor

/** Monitor slot for request exceptions; nothing calls its members. */
interface ExceptionMonitor
