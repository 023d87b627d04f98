/*
 * Two int constants, COLUMNS and ROWS, both set to 4.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.custom;

public class Constants {
    public static final int COLUMNS = 4;
    public static final int ROWS = 4;
}
