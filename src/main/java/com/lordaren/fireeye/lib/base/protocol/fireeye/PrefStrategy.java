/*
 * Strategy settings: enable switches, query and upload URLs, a string map, the strategy's last
 * update time, and limits on event record count and time interval. readFrom and writeTo map ten
 * fields to Jce tags 0 through 9, and only the two booleans are required. display and equals cover
 * the same ten fields in the same order. The getters and setters act directly on the public
 * fields, so callers can use either.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class PrefStrategy extends JceStruct implements Cloneable {

    public boolean enable               = true;                     //是否开启开关
    public boolean enableQuery          = true;
    public String url                   = "";                       //上传服务器的url
    public String perfUrl               = "";
    public Map<String, String> valueMap = null;
    public long strategylastUpdateTime  = 0;                        //本策略的最后更新时间
    public String httpsUrl              = "";                       //https查询的url
    public String httpsExpUrl           = "";                       //Https 上报url
    public int eventRecordCount         = 0;                        //限制单个事件最大记录条数
    public int eventTimeInterval        = 0;                        //事件存储间隔
    /**
     * Not handled by the constructor, readFrom, writeTo, display or equals. It keeps its
     * initializer value across serialization and never affects equality.
     */
    public boolean enablePerfmance      = true;                     //默认为true

    /**
     * Prototype whose single empty-string pair gives the decoder the String-to-String types for
     * the tag 4 map.
     */
    public static Map<String, String> cache_valueMap;

    static {
        cache_valueMap = new HashMap<>();
        cache_valueMap.put("", "");
    }

    public PrefStrategy() {
    }

    /**
     * Sets every serialized field. enablePerfmance keeps its default of true.
     */
    public PrefStrategy(boolean enable, boolean enableQuery, String url, String perfUrl, Map<String, String> valueMap, long strategylastUpdateTime, String httpsUrl, String httpsExpUrl, int eventRecordCount, int eventTimeInterval) {
        this.enable = enable;
        this.enableQuery = enableQuery;
        this.url = url;
        this.perfUrl = perfUrl;
        this.valueMap = valueMap;
        this.strategylastUpdateTime = strategylastUpdateTime;
        this.httpsUrl = httpsUrl;
        this.httpsExpUrl = httpsExpUrl;
        this.eventRecordCount = eventRecordCount;
        this.eventTimeInterval = eventTimeInterval;
    }

    /**
     * Name and key both return the same fixed string, so they identify the strategy type rather
     * than anything about one instance's values.
     */
    public String getStrategyName() {
        return "rqd.RqdStrategy";
    }

    public String getStrategyKey() {
        return "rqd.RqdStrategy";
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isEnableQuery() {
        return this.enableQuery;
    }

    public int getEventRecordCount() {
        return this.eventRecordCount;
    }

    public int getEventTimeInterval() {
        return this.eventTimeInterval;
    }

    public String getHttpsExpUrl() {
        return this.httpsExpUrl;
    }

    public String getHttpsUrl() {
        return this.httpsUrl;
    }

    public String getPerfUrl() {
        return this.perfUrl;
    }

    public long getStrategylastUpdateTime() {
        return this.strategylastUpdateTime;
    }

    public String getUrl() {
        return this.url;
    }

    public Map<String, String> getValueMap() {
        return this.valueMap;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEnableQuery(boolean enableQuery) {
        this.enableQuery = enableQuery;
    }

    public void setEventRecordCount(int eventRecordCount) {
        this.eventRecordCount = eventRecordCount;
    }

    public void setEventTimeInterval(int eventTimeInterval) {
        this.eventTimeInterval = eventTimeInterval;
    }

    public void setHttpsExpUrl(String httpsExpUrl) {
        this.httpsExpUrl = httpsExpUrl;
    }

    public void setHttpsUrl(String httpsUrl) {
        this.httpsUrl = httpsUrl;
    }

    public void setPerfUrl(String perfUrl) {
        this.perfUrl = perfUrl;
    }

    public void setStrategylastUpdateTime(long strategylastUpdateTime) {
        this.strategylastUpdateTime = strategylastUpdateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValueMap(Map<String,String> valueMap) {
        this.valueMap = valueMap;
    }

    @Override
    public void display(StringBuilder output, int level) {
        // Writes each field with its label at the given indent level, following tag order 0 to 9.
        JceDisplayer displayer = new JceDisplayer(output, level);
        displayer.display(this.enable, "enable");
        displayer.display(this.enableQuery, "enableQuery");
        displayer.display(this.url, "url");
        displayer.display(this.perfUrl, "perfUrl");
        displayer.display(this.valueMap, "valueMap");
        displayer.display(this.strategylastUpdateTime, "strategylastUpdateTime");
        displayer.display(this.httpsUrl, "httpsUrl");
        displayer.display(this.httpsExpUrl, "httpsExpUrl");
        displayer.display(this.eventRecordCount, "eventRecordCount");
        displayer.display(this.eventTimeInterval, "eventTimeInterval");
    }

    @Override
    public Object clone() {
        Object clone = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares this instance's valueMap and
            // a change to that map shows in both. Because the class implements Cloneable,
            // Object.clone does not throw here.
            clone = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            PrefStrategy strategy = (PrefStrategy) obj;
            // Uses the JceUtil.equals overloads for booleans, longs, ints and objects on all ten
            // serialized fields. The check stops at the first field that differs.
            return JceUtil.equals(this.enable, strategy.enable) && JceUtil.equals(this.enableQuery, strategy.enableQuery)
                    && JceUtil.equals(this.url, strategy.url) && JceUtil.equals(this.perfUrl, strategy.perfUrl)
                    && JceUtil.equals(this.valueMap, strategy.valueMap) && JceUtil.equals(this.strategylastUpdateTime, strategy.strategylastUpdateTime)
                    && JceUtil.equals(this.httpsUrl, strategy.httpsUrl) && JceUtil.equals(this.httpsExpUrl, strategy.httpsExpUrl)
                    && JceUtil.equals(this.eventRecordCount, strategy.eventRecordCount) && JceUtil.equals(this.eventTimeInterval, strategy.eventTimeInterval);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Both switches are required, so a stream missing tag 0 or 1 fails to decode.
        this.enable = jceInputStream.read(this.enable, 0, true);
        this.enableQuery = jceInputStream.read(this.enableQuery, 1, true);
        this.url = jceInputStream.readString(2, false);
        this.perfUrl = jceInputStream.readString(3, false);
        // Cast from the generic read result to Map. The key and value types come from
        // cache_valueMap.
        this.valueMap = (Map) jceInputStream.read(cache_valueMap, 4, false);
        // Optional primitives pass their current value as the default, so a fresh instance keeps 0
        // for tags 5, 8 and 9 when they are absent.
        this.strategylastUpdateTime = jceInputStream.read(this.strategylastUpdateTime, 5, false);
        this.httpsUrl = jceInputStream.readString(6, false);
        this.httpsExpUrl = jceInputStream.readString(7, false);
        this.eventRecordCount = jceInputStream.read(this.eventRecordCount, 8, false);
        this.eventTimeInterval = jceInputStream.read(this.eventTimeInterval, 9, false);
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The booleans, the long and the two int counters are always written. Only the four
        // strings and the map are skipped when null.
        jceOutputStream.write(this.enable, 0);
        jceOutputStream.write(this.enableQuery, 1);

        if (this.url != null) {
            jceOutputStream.write(this.url, 2);
        }

        if (this.perfUrl != null) {
            jceOutputStream.write(this.perfUrl, 3);
        }

        if (this.valueMap != null) {
            jceOutputStream.write(this.valueMap, 4);
        }

        jceOutputStream.write(this.strategylastUpdateTime, 5);

        if (this.httpsUrl != null) {
            jceOutputStream.write(this.httpsUrl, 6);
        }

        if (this.httpsExpUrl != null) {
            jceOutputStream.write(this.httpsExpUrl, 7);
        }

        jceOutputStream.write(this.eventRecordCount, 8);
        jceOutputStream.write(this.eventTimeInterval, 9);
    }
}
