package android.support.wearable.input;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Reads the watch's rotating crown (or bezel) from scroll motion events.
 */
public final class RotaryEncoder {

    private RotaryEncoder() {
    }

    /** True when the event comes from a rotary encoder. */
    public static boolean isFromRotaryEncoder(MotionEvent event) {
        return event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER);
    }

    /** The turn of the crown in this event; its sign gives the direction. */
    public static float getRotaryAxisValue(MotionEvent event) {
        return event.getAxisValue(MotionEvent.AXIS_SCROLL);
    }

    /** Pixels to scroll for one unit of {@link #getRotaryAxisValue}. */
    public static float getScaledScrollFactor(Context context) {
        return ViewConfiguration.get(context).getScaledVerticalScrollFactor();
    }
}
