/*
 * Holds an immutable 3D point with public final x, y and z, inside a holder class that cannot be
 * instantiated.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom.util;

public final class Geometry {
    private Geometry() {
    }

    public static class Point {
        public final float x;
        public final float y;
        public final float z;

        public Point(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
