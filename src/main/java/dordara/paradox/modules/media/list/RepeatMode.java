package dordara.paradox.modules.media.list;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds a play list's repeat mode; 0 passed to setPlayList keeps the current one.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RepeatMode {
}
