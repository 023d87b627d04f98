package com.tencent.qqmusiccommon.cgi.converter.base;

/** Turns one response item of a protocol into the caller's type; null when it can't. */
public interface AnyItemConverter extends MRResponseItemConverter<Object> {
}
