/*
 * Converts between objects and XML with XStream, building a new XStream instance on every call so
 * no configuration is shared. Reading sets XStream's default security and then permits the target
 * class hierarchy and every type under its package, ignores unknown elements, and applies the
 * class's annotations. Writing prefixes the UTF-8 XML header, applies annotations, and can rename
 * the root element or fix field order. Byte input and output use the platform default charset.
 * Failures are logged and rethrown to the caller.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.FieldDictionary;
import com.thoughtworks.xstream.converters.reflection.SortableFieldKeySorter;
import com.thoughtworks.xstream.converters.reflection.Sun14ReflectionProvider;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

import java.security.InvalidParameterException;

/**
 * Xml工具类
 */
public class XmlUtil {
    public static final String TAG = "XmlUtil";
    /**
     * Prepended to every string the writing methods produce.
     */
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

    /**
     * Empty or null bytes are rejected with InvalidParameterException before any parsing starts.
     */
    public static <T> T fromBytes(Class<T> c, byte[] bytes) throws Exception {
        if (bytes == null || bytes.length == 0) {
            throw new InvalidParameterException();
        }
        return fromXmlString(c, new String(bytes));
    }

    public static <T> T fromBytesWithAlias(Class<T> c, byte[] bytes, String alias) throws Exception {
        if (bytes == null || bytes.length == 0) {
            throw new InvalidParameterException();
        }
        return fromXmlStringWithAlias(c, new String(bytes), alias);
    }

    /**
     * Like fromXmlString, but also maps the given root element name to the class so XML whose root
     * is the alias can be read.
     */
    public static <T> T fromXmlStringWithAlias(Class<T> c, String xml, String alias) throws Exception {
        if (TextUtils.isEmpty(xml) || c == null) {
            throw new InvalidParameterException();
        }
        XStream xstream = new XStream();
        allowTargetTypes(xstream, c);
        xstream.ignoreUnknownElements();
        xstream.processAnnotations(c);
        xstream.alias(alias, c);
        long startParseTime = System.currentTimeMillis();
        T fromXml = null;
        try {
            // The cast is unchecked; a mismatched root element shows up later as a
            // ClassCastException at the caller.
            fromXml = (T) xstream.fromXML(xml);

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "fromXmlString");
            MLog.l(TAG, e);
            throw e;
        }
        long endParseTime = System.currentTimeMillis();

        return fromXml;
    }

    /**
     * Converts XML data to an object <br>
     * XStream transforms XML data to an object
     *
     * @param xml
     * @throws Exception
     */

    public static <T> T fromXmlString(Class<T> c, String xml) throws Exception {
        // A null class or an empty string is rejected; without an alias the root element must
        // match the class name or its annotation.
        if (TextUtils.isEmpty(xml) || c == null) {
            throw new InvalidParameterException();
        }

        XStream xstream = new XStream();
        allowTargetTypes(xstream, c);
        xstream.ignoreUnknownElements();
        xstream.processAnnotations(c);
        long startParseTime = System.currentTimeMillis();
        T fromXml = null;
        try {
            fromXml = (T) xstream.fromXML(xml);

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "fromXmlString");
            MLog.l(TAG, e);
            throw e;
        }
        long endParseTime = System.currentTimeMillis();

        return fromXml;
    }

    /**
     * Converts an object to XML bytes. <br>
     * XStream transform object to XML data
     *
     * @param obj
     * @throws Exception
     */
    public static <T> byte[] toBytes(T obj) throws Exception {
        // Returns the XML string's bytes in the platform default charset; toXmlString throws
        // rather than returning null, so null is not expected here.
        String xmlString = toXmlString(obj);

        if (xmlString != null) {
            return xmlString.getBytes();
        }
        return null;
    }

    /**
     * 转换成xml字节，根节点使用指定别名
     * @param obj 对象
     * @param <T> 泛型
     * @throws Exception
     */
    public static <T> byte[] toBytesWithAlias(T obj, String alias) throws Exception {
        String xmlString = toXmlStringWithAlias(obj, alias);

        if (xmlString != null) {
            return xmlString.getBytes();
        }
        return null;
    }

    /**
     * 转换成xml,带xml头信息，根节点使用指定别名
     * @param obj 对象
     * @param <T> 泛型
     * @return xml字符串
     * @throws Exception
     */
    public static <T> String toXmlStringWithAlias(T obj, String alias) throws Exception {

        // Uses "__" for "$" and "_" for "_", so underscores in field names are written as single
        // underscores rather than doubled.
        if (obj == null) {
            throw new InvalidParameterException();
        }
        try {
            XmlFriendlyNameCoder nameCoder = new XmlFriendlyNameCoder("__", "_");
            // The alias replaces the class name as the root element, matching what
            // fromXmlStringWithAlias expects.
            XStream xstream = new XStream(new com.thoughtworks.xstream.io.xml.DomDriver("UTF-8", nameCoder));
            xstream.processAnnotations(obj.getClass());
            xstream.alias(alias, obj.getClass());
            return XML_HEADER + xstream.toXML(obj);
        } catch (final Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "toXmlString");
            MLog.l(TAG, e);
            throw e;
        }

    }

    /**
     * Converts an object to an XML string. <br> XStream transform object to XML data
     * @param obj 对象
     * @param <T> 泛型
     * @throws Exception
     */
    public static <T> String toXmlString(T obj) throws Exception {
        if (obj == null) {
            throw new InvalidParameterException();
        }

        try {
            XStream xstream = new XStream(new com.thoughtworks.xstream.io.xml.DomDriver());
            xstream.processAnnotations(obj.getClass());
            return XML_HEADER + xstream.toXML(obj);
        } catch (final Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "toXmlString");
            MLog.l(TAG, e);
            throw e;
        }
    }

    /**
     * Runs setupDefaultSecurity first so only the listed types may be built; the "pkg.**" wildcard
     * also covers subpackages, and classes without a package get only their own hierarchy.
     */
    private static void allowTargetTypes(XStream xstream, Class<?> c) {
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypeHierarchy(c);
        Package pkg = c.getPackage();
        if (pkg != null) {
            xstream.allowTypesByWildcard(new String[]{pkg.getName() + ".**"});
        }
    }

    /**
     * Writes fields of cls in the order given by definedOrderInXMLFile instead of declaration
     * order, with the root element renamed to alias.
     */
    public static <T> String toXmlStringBySort(T obj, String alias, final Class cls, final String[] definedOrderInXMLFile) throws Exception {
        if (obj == null) {
            throw new InvalidParameterException();
        }
        try {
            SortableFieldKeySorter sorter = new SortableFieldKeySorter();
            sorter.registerFieldOrder(cls, definedOrderInXMLFile);
            // The sorter reaches serialization through a field dictionary used by the reflection
            // provider.
            XStream xStream = new XStream(new Sun14ReflectionProvider(new FieldDictionary(sorter)));
            xStream.processAnnotations(obj.getClass());
            xStream.alias(alias, obj.getClass());
            return XML_HEADER + xStream.toXML(obj);
        } catch (final Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "toXmlStringBySort");
            MLog.l(TAG, e);
            throw e;
        }
    }
}
