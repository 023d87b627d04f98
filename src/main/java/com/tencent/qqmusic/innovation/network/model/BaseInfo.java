package com.tencent.qqmusic.innovation.network.model;

/** Base of the answers that are read from XML or JSON into fields. */
public abstract class BaseInfo extends ResponseData {
}
