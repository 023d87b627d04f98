/*
 * Builds the one shared default converter from the JSON protocol name plus JSON request,
 * request-item parcelable, response, response-item parcelable and response-item converter
 * instances. ModuleRequestArgs and ModuleRequestItem fall back to this object. Any converter whose
 * protocol name differs from it makes prepareItem swap in that converter's own item parcelable.
 */
package com.tencent.qqmusiccommon.cgi.converter;

import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonRequestConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonRequestItemParcelable;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonResponseConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonResponseItemConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonResponseItemParcelable;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class DefaultMRConverter {
    public static final @NotNull DefaultMRConverter INSTANCE = new DefaultMRConverter();

    @JvmField
    public static final @NotNull MRConverter DEFAULT = new MRConverter(
            ConverterProtocol.JSON,
            new JsonRequestConverter(),
            new JsonRequestItemParcelable(),
            new JsonResponseConverter(),
            new JsonResponseItemParcelable(),
            new JsonResponseItemConverter()
    );
}
