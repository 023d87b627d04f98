package com.tencent.qqmusic.innovation.common.util;

/**
 * Request and response bodies as XML text, through XmlUtil.
 */
public final class SerializeUtil {
    private SerializeUtil() {
    }

    /** The object as XML whose root element is named alias. */
    public static <T> String serialize(T obj, String alias) throws Exception {
        return XmlUtil.toXmlStringWithAlias(obj, alias);
    }

    /** Parses xml into c; c's XStream annotations name the root element. */
    public static <T> T deserialize(Class<T> c, String xml) throws Exception {
        return XmlUtil.fromXmlString(c, xml);
    }
}
