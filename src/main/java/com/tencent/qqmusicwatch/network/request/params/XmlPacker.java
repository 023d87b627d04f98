/*
 * Serializes a parameter map and a raw body into one XML document by plain string concatenation.
 */
package com.tencent.qqmusicwatch.network.request.params;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;

public final class XmlPacker {
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String OPEN_TAG = "<";
    private static final String CLOSE_TAG_OPEN = "</";
    private static final String TAG_END = ">";
    private static final String ROOT_TAG = "root";

    /**
     * Writes the header, then <root>, then one element per map entry in the map's iteration order,
     * then the body if it is non-empty, and finally </root>. Keys and values are inserted
     * verbatim, so callers pass already-encoded text, as CommonParamPacker does for the phone
     * model. Example: {ct=1} with body <a/> gives the header followed by
     * <root><ct>1</ct><a/></root>. params must be non-null.
     */
    public static String toXml(final String requestBody, final Map<String, String> params) {
        StringBuilder xmlBuilder = new StringBuilder();

        xmlBuilder.append(XML_HEADER);

        appendOpenTag(xmlBuilder, ROOT_TAG);

        for (Map.Entry<String, String> en : params.entrySet()) {
            appendElement(xmlBuilder, en.getKey(), en.getValue());
        }

        if (!TextUtils.isEmpty(requestBody)) {
            xmlBuilder.append(requestBody);
        }

        appendCloseTag(xmlBuilder, ROOT_TAG);

        return xmlBuilder.toString();
    }

    private static void appendOpenTag(@NonNull final StringBuilder builder, final String element) {
        builder.append(OPEN_TAG);
        builder.append(element);
        builder.append(TAG_END);
    }

    private static void appendElement(@NonNull final StringBuilder builder, final String tag, final String value) {
        builder.append(OPEN_TAG);
        builder.append(tag);
        builder.append(TAG_END);

        builder.append(value);

        builder.append(CLOSE_TAG_OPEN);
        builder.append(tag);
        builder.append(TAG_END);
    }

    private static void appendCloseTag(@NonNull final StringBuilder builder, final String element) {
        builder.append(CLOSE_TAG_OPEN);
        builder.append(element);
        builder.append(TAG_END);
    }
}
