package com.tencent.component.song.remotesource.keys;

/**
 * Constant string keys whose values often drop the underscore in their names, so MSG_ID is msgid.
 */
public interface MessageKeys {
    String ACTION = "action";
    String SWITCH = "switch";
    String MSG_ID = "msgid";
    String ALERT = "alert";
    String MSG_SHARE = "msgshare";
    String MSG_FAV = "msgfav";
    String MSG_DOWN = "msgdown";
    String ICONS = "icons";
    String MSG_PAY = "msgpay";
}
