// Stand-in for com.tencent.qqmusic.supersound.SSEditableEffectParamItem (the maker's sound-effect SDK, which can't be
// had): the value range of one user-editable effect parameter.
package com.tencent.qqmusic.supersound;

import java.io.Serializable;

public class SSEditableEffectParamItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public float minValue;
    public float maxValue;
}
