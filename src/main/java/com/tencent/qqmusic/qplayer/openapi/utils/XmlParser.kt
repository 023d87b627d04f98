/*
 * Turns a singer wiki XML string into a SingerWiki by walking pull-parser events once, from the
 * start of the document to its end. A desc element's text goes straight to desc. Inside basic,
 * inside other, or inside a member within group, each key element's text is remembered, and the
 * next value element's text is stored under it in a shared working map. When basic or other
 * closes, the map is copied into basicInfo or otherInfo and replaced with a fresh one. Each
 * closing member appends a copy to groupListInfo, and any parse error is logged while the fields
 * filled so far are returned.
 */
package com.tencent.qqmusic.qplayer.openapi.utils

import android.util.Xml
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser

object XmlParser {

    const val TAG = "XmlParser"

    fun parseSingerWikiXML(xml: String): SingerWiki {
        // Empty input returns a blank SingerWiki without creating a parser.
        if (xml.isEmpty()) return SingerWiki()
        val wikiResp = SingerWiki()

        try {
            val factory: XmlPullParser?
            val parser = Xml.newPullParser()
            factory = parser
            // With namespace processing off, tag names are compared exactly as written, prefix
            // included.
            factory.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            factory.setInput(StringReader(xml))

            // These flags record which section the parser is inside; key/value pairs are collected
            // only while basic or other is set, or while group and member are both set.
            var basicTag = false
            var otherTag = false
            var groupTag = false
            var memberTag = false

            // item gathers the pairs of the current section and is reused across sections, so it
            // must be replaced with a new map each time a section closes; key holds the last key
            // text until its value arrives.
            var item = mutableMapOf<String, String>()
            var key = ""

            var eventType = factory.eventType

            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        val tagName = factory.name

                        if (tagName == "desc") {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next() at the bottom of the loop moves past that end
                            // tag.
                            wikiResp.desc = factory.nextText()
                        } else if (tagName == "basic") {
                            basicTag = true
                        } else if (tagName == "group") {
                            // Each group start creates a new list, so a later group replaces the
                            // members collected from an earlier one.
                            wikiResp.groupListInfo = arrayListOf()

                            groupTag = true
                        } else if (tagName == "other") {
                            otherTag = true
                        } else if (tagName == "member") {
                            memberTag = true
                        }

                        if (basicTag || otherTag || (groupTag && memberTag)) {
                            if (tagName == "key") {
                                key = factory.nextText()
                            } else if (tagName == "value") {
                                val value = factory.nextText()
                                // A value is stored under the most recent key, and a repeated key
                                // overwrites the earlier value: key a with value 1, then key a
                                // with value 2, leaves a=2.
                                item[key] = value
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        val tagName = factory.name
                        if (tagName == "basic") {
                            basicTag = false
                            // Copying into a LinkedHashMap keeps the keys in document order and
                            // detaches the result from the working map that is about to be
                            // replaced.
                            wikiResp.basicInfo = LinkedHashMap(item)
                            item = mutableMapOf()
                        } else if (tagName == "other") {
                            otherTag = false
                            wikiResp.otherInfo = LinkedHashMap(item)
                            item = mutableMapOf()
                        } else if (tagName == "group") {
                            groupTag = false

                        } else if (tagName == "member" && groupTag && memberTag) {
                            memberTag = false
                            wikiResp.groupListInfo?.add(LinkedHashMap(item))
                            item = mutableMapOf()
                        }
                    }
                }
                eventType = factory.next()
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/utils/XmlParser", "parseSingerWikiXML")
            MLog.k(TAG, "parseXML error", e)
        }
        // After an exception this still returns whatever sections were completed before it.
        return wikiResp
    }
}
