/*
 * Builds a music request by adding named elements through the inherited XmlBuilder helpers. Each
 * constructor records the command under "cid" before anything else. Each setter then adds one
 * element under a fixed parameter name through addElement, addInt or addLong. Only appendText
 * passes true as the last addElement argument; every other addElement call here passes false.
 */
package com.tencent.qqmusicwatch.network.request;

public final class MusicRequest extends XmlBuilder {
    protected static final String PARAM_MUSIC = "music";

    protected static final String PARAM_GL = "gl";
    protected static final String PARAM_GT = "gt";
    protected static final String PARAM_SIN = "sin";
    protected static final String PARAM_EIN = "ein";

    protected static final String PARAM_CACHE_ID = "cacheid";
    protected static final String PARAM_JSON = "json";
    protected static final String PARAM_ITEM_ID = "itemid";
    protected static final String PARAM_TYPE_ID = "typeid";
    protected static final String PARAM_PAGE_SIZE = "pagesize";
    protected static final String PARAM_GROUP_ID = "groupid";
    protected static final String PARAM_USER_HOST_TS = "user_host_ts";
    protected static final String PARAM_PAGE = "page";

    /**
     * The numeric command is stored as its decimal text, so it ends up in the same "cid" element
     * as the String constructor writes.
     */
    public MusicRequest(int cmd) {
        super();
        super.addElement("cid", Integer.toString(cmd), false);
    }

    public MusicRequest(String cmd) {
        super();
        super.addElement("cid", cmd, false);
    }

    private void clear() {
        super.addElement(PARAM_CACHE_ID, "h", false);
    }

    private void addUserHostTs(long userHostTs) {
        super.addLong(PARAM_USER_HOST_TS, userHostTs);
    }

    private void appendText(String music) {
        super.addElement(PARAM_MUSIC, music, true);
    }

    private void addGt(int number) {
        super.addInt(PARAM_GT, number);
    }

    private void addEin(int number) {
        super.addInt(PARAM_EIN, number);
    }

    private void addGroupId(int groupId) {
        super.addInt(PARAM_GROUP_ID, groupId);
    }

    public void enableJson(int json) {
        super.addInt(PARAM_JSON, 1);
    }

    public void addItemId(long itemId) {
        super.addLong(PARAM_ITEM_ID, itemId);
    }

    public void addCid(String cid) {
        super.addElement(PARAM_GT, cid, false);
    }

    public void setTypeId(int typeId) {
        super.addInt(PARAM_TYPE_ID, typeId);
    }

    public void appendRaw(String content) {
        super.addElement(PARAM_GL, content, false);
    }

    public void setSin(int sin) {
        super.addInt(PARAM_SIN, sin);
    }

    public void setPageSize(int size) {
        super.addInt(PARAM_PAGE_SIZE, size);
    }

    private void addPage(int page) {
        super.addInt(PARAM_PAGE, page);
    }
}
