// Stand-in for android.support.wear.widget.SwipeDismissFrameLayout (support "wear" library, not
// served): a left-to-right swipe over more than half the width dismisses, a shorter one cancels.
package android.support.wear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeDismissFrameLayout extends FrameLayout {
    public abstract static class Callback {
        public void onSwipeStarted(SwipeDismissFrameLayout layout) {}

        public void onSwipeCanceled(SwipeDismissFrameLayout layout) {}

        public void onDismissed(SwipeDismissFrameLayout layout) {}
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private float downX;
    private boolean swiping;

    public SwipeDismissFrameLayout(Context context) {
        super(context);
    }

    public SwipeDismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            swiping = false;
        }
        // The library also lets children that can scroll horizontally keep the gesture, but this
        // stub intercepts any rightward move past touch slop.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    swiping = true;
                    for (Callback c : callbacks) c.onSwipeStarted(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Here only a swipe past half the width dismisses, while the library also
                // dismisses on a fling and slides the content with the finger, which this stub
                // never does.
                boolean dismissed = ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() - downX > getWidth() / 2f;
                if (swiping || dismissed) {
                    for (Callback c : callbacks) {
                        if (dismissed) c.onDismissed(this); else c.onSwipeCanceled(this);
                    }
                }
                swiping = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
