/*
 * Lists the tunable decoder parameters, each with a display name, a numeric id and a lower and
 * upper value bound. Nothing in the enum checks a value against its bounds; the getters only
 * expose them.
 */
package com.tencent.qqmusic.mediaplayer.codec.extradecoder;

public enum ExtraFormatParameters {

    DLB_DECODE_PARAM_ENDPOINT("杜比输出端类型",1, 1,2),
    DLB_DECODE_PARAM_DIALOG_ENHANCEMENT("杜比对话增强增益",101, 0,9),
    DLB_DECODE_PARAM_OUTPUT_REFERENCE_LEVEL("杜比输出等级",102, -31,-11),
    /**
     * Ids are not in declaration order, so ordinal() differs from the id (this constant has
     * ordinal 3 but id 100).
     */
    DLB_DECODE_PARAM_VIRTUALIZER_ID("杜比虚拟器",100, 0,1);

    /**
     * Argument order is name, id, min, max, even though the fields declare max before min.
     */
    ExtraFormatParameters(String paramName, int id, int min, int max){
        this.paramName = paramName;
        this.paramId = id;
        this.paramMinValue = min;
        this.paramMaxValue = max;
    }

    private final String paramName;
    private final int paramId;
    private final int paramMaxValue;
    private final int paramMinValue;

    public int getParamId() {
        return paramId;
    }

    public int getParamMaxValue() {
        return paramMaxValue;
    }

    public int getParamMinValue() {
        return paramMinValue;
    }

    public String getParamName() {
        return paramName;
    }
}
