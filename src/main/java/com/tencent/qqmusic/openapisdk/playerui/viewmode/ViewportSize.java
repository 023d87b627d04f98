/*
 * Holds an immutable width and height pair with value equality, used as the viewport size in
 * IPlayerViewModel. copy and copy$default build modified instances and leave the original
 * unchanged.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewportSize {
    public final int width;
    public final int height;

    public ViewportSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Bit 1 keeps the old width and bit 2 keeps the old height. For example, on 1080x1920 with
     * mask 1 and height 720, it returns 1080x720.
     */
    public static ViewportSize copy$default(ViewportSize viewportSize, int i, int i2, int i3, Object obj) {
        if ((i3 & 1) != 0) {
            i = viewportSize.width;
        }
        if ((i3 & 2) != 0) {
            i2 = viewportSize.height;
        }
        return viewportSize.copy(i, i2);
    }

    /**
     * component1 and component2 return width and height in that order, for destructuring.
     */
    public final int component1() {
        return this.width;
    }

    public final int component2() {
        return this.height;
    }

    @NotNull
    public final ViewportSize copy(int width, int height) {
        return new ViewportSize(width, height);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ViewportSize)) {
            return false;
        }
        ViewportSize viewportSize = (ViewportSize) other;
        if (this.width != viewportSize.width) {
            return false;
        }
        return this.height == viewportSize.height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public int hashCode() {
        // Matches equals, since both use only width and height: 1080x1920 hashes to 1080 * 31 +
        // 1920 = 35400.
        return (this.width * 31) + this.height;
    }

    @Override
    @NotNull
    public String toString() {
        return "{ width = " + this.width + ", height = " + this.height + " }";
    }
}
