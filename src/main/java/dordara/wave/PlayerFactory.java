/*
 * Has only a private static helper that builds an AndroidMediaPlayer from a Context.
 */
package dordara.wave;

import android.content.Context;

public final class PlayerFactory {
    private static IMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
