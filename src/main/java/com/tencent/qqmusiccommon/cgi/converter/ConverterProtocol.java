/*
 * Defines the protocol name strings; the JSON one names the default converter and is what request
 * preparation compares against.
 */
package com.tencent.qqmusiccommon.cgi.converter;

import org.jetbrains.annotations.NotNull;

public final class ConverterProtocol {
    public static final @NotNull ConverterProtocol INSTANCE = new ConverterProtocol();

    public static final @NotNull String JSON = "json";
    public static final @NotNull String JCE = "jce";
}
