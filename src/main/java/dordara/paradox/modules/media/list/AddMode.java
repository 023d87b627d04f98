/*
 * IntDef-checked int constants for the mode argument of addMedia.
 */
package dordara.paradox.modules.media.list;

import android.support.annotation.IntDef;

@IntDef({AddMode.APPEND, AddMode.PREPEND, AddMode.REPLACE})
public @interface AddMode {
    int APPEND = 0x1;
    int PREPEND = 0x2;
    int REPLACE = 0x3;
}
