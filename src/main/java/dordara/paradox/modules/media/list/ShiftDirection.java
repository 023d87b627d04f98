/*
 * Int constants, kept only in source, for stepping through a play list: previous is -1, none is 0
 * and next is 1.
 */
package dordara.paradox.modules.media.list;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ShiftDirection.PREVIOUS, ShiftDirection.NONE, ShiftDirection.NEXT})
@Retention(RetentionPolicy.SOURCE)
public @interface ShiftDirection {
    int PREVIOUS = -1;
    int NONE = 0;
    int NEXT = 1;
}
