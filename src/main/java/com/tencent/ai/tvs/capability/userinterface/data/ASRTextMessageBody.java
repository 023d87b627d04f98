/*
 * Nested serializable structure for a speech recognition text message. The body wraps one Data
 * that holds the recognized text, a final flag, per-classifier lists of label and probability
 * items, and speaker details. All members are public fields with no logic.
 */
package com.tencent.ai.tvs.capability.userinterface.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.Serializable;
import java.util.List;

public class ASRTextMessageBody extends MessageBody implements Serializable {
    public Data data;

    public static class AsrClassifierItem implements Serializable {
        public long label;
        public float probability;
    }

    public static class AsrClassifierInfo implements Serializable {
        public String classifer;
        public List<AsrClassifierItem> items;
    }

    public static class UserInfo implements Serializable {
        public String userId;
        public int age;
        public int gender;
    }

    public static class Data implements Serializable {
        /**
         * When true, handleAsrText forwards the text even during capture and records the dialog's
         * final-result time.
         */
        public boolean isFinal;
        public String text;
        public List<AsrClassifierInfo> asrClassifierInfo;
        public UserInfo userInfo;
    }
}
