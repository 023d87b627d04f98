// Stand-in for com.tencent.qqmusic.supersound.SS51Effect (the maker's sound-effect SDK, which can't be had): the 5.1
// surround unit; parameters in the order the app passes them (distance, six channel weights, front
// and rear angle pairs).
package com.tencent.qqmusic.supersound;

public class SS51Effect extends SSEffectUnit {
    private static final long serialVersionUID = 1L;

    public SS51Effect(float distance, float leftFront, float rightFront, float center, float bass, float leftRear,
            float rightRear, float frontAngleLeft, float frontAngleRight, float rearAngleLeft, float rearAngleRight) {
        super(distance, leftFront, rightFront, center, bass, leftRear, rightRear, frontAngleLeft, frontAngleRight,
                rearAngleLeft, rearAngleRight);
    }
}
