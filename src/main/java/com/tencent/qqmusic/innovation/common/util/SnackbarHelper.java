/*
 * Collects the message, colors, background, duration, action and bottom margin in fields through
 * chained setters, then builds a Snackbar on the held view in show(). showSuccess, showWarning and
 * showError overwrite the color fields before calling show. The most recently shown Snackbar is
 * kept in a static weak reference, so the static dismiss2, addLayoutRes and addLayoutView act on
 * it without keeping it alive. COLOR_UNSET, -1 and 0 mark fields that leave the Snackbar's own
 * defaults in place.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 统一的Snackbar配置
 */
public final class SnackbarHelper {

    /**
     * Mirror Snackbar's duration constants so callers need not reference Snackbar.
     */
    public static final int LENGTH_SHORT    = Snackbar.LENGTH_SHORT;
    public static final int LENGTH_LONG     = Snackbar.LENGTH_LONG;
    public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;

    /**
     * Source-only lint check limiting duration arguments to the three lengths.
     */
    @IntDef({LENGTH_SHORT, LENGTH_LONG, Snackbar.LENGTH_INDEFINITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LengthType {
    }

    /**
     * Sentinel for "no color chosen"; any color argument equal to this value is treated as unset.
     */
    private static final int     COLOR_UNSET              = 0xFEFFFFFF;
    private static final int     COLOR_SUCCESS            = 0xFF2BB600;
    private static final int     COLOR_WARNING            = 0xFFFFC100;
    private static final int     COLOR_ERROR              = 0xFFFF0000;
    private static final int     COLOR_WHITE              = 0xFFFFFFFF;

    /**
     * Shared by all instances and set on every show; get() returns null once the Snackbar is
     * collected.
     */
    private static WeakReference<Snackbar> currentSnackbar;

    private View                 view;
    private CharSequence         message                  = "";
    private int                  textColor                = COLOR_UNSET;
    private int                  backgroundColor          = COLOR_UNSET;
    /**
     * -1 means none; when set it wins over backgroundColor.
     */
    private int                  backgroundRes            = -1;
    @LengthType
    private int                  duration                 = LENGTH_SHORT;
    private CharSequence         actionText               = "";
    private int                  actionColor              = COLOR_UNSET;
    private View.OnClickListener actionListener;
    // pixel
    private int                  bottomMargin             = 0;

    private SnackbarHelper(View v) {
        view = v;
    }

    private static SnackbarHelper of(@NonNull View view) {
        return new SnackbarHelper(view);
    }

    private SnackbarHelper setMessage(@NonNull CharSequence message){
        this.message = message;
        return this;
    }

    private SnackbarHelper setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Resets actionColor so a color from an earlier three-argument call is not carried over.
     */
    private SnackbarHelper setAction(@NonNull CharSequence actionText,@NonNull View.OnClickListener onClickListener) {
        this.actionText = actionText;
        this.actionColor = COLOR_UNSET;
        this.actionListener = onClickListener;
        return this;
    }

    private SnackbarHelper setAction(@NonNull CharSequence actionText, @ColorInt int actionColor, @NonNull View.OnClickListener onClickListener) {
        this.actionText = actionText;
        this.actionColor = actionColor;
        this.actionListener = onClickListener;
        return this;
    }

    private SnackbarHelper setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    private SnackbarHelper setBackgroundRes(@DrawableRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    private SnackbarHelper setDuration(@LengthType int duration) {
        this.duration = duration;
        return this;
    }

    private SnackbarHelper setBottomMargin(@IntRange(from = 1) int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    /**
     * Overwrites any colors set earlier, and the new values stay in the fields for later show
     * calls on this instance.
     */
    private void showSuccess() {
        backgroundColor = COLOR_SUCCESS;
        textColor = COLOR_WHITE;
        actionColor = COLOR_WHITE;
        show();
    }

    private void showWarning() {
        backgroundColor = COLOR_WARNING;
        textColor = COLOR_WHITE;
        actionColor = COLOR_WHITE;
        show();
    }

    private void showError() {
        backgroundColor = COLOR_ERROR;
        textColor = COLOR_WHITE;
        actionColor = COLOR_WHITE;
        show();
    }

    /**
     * With a null view this returns silently and leaves currentSnackbar unchanged.
     */
    private void show() {
        if (view== null) {
            return;
        }
        final Snackbar snackbar;
        // Text color is applied as a ForegroundColorSpan over the whole message; for "Saved" the
        // span covers 0 to 5.
        if (textColor!= COLOR_UNSET) {
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(new ForegroundColorSpan(textColor), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        snackbar = Snackbar.make(view, spannableString, duration);

            } else {
            snackbar = Snackbar.make(view, message, duration);
        }
        // Stored before showing so dismiss2 and the add methods can reach this Snackbar.
        currentSnackbar = new WeakReference<>(snackbar);
        final View mView = snackbar.getView();
        if (backgroundRes!= -1) {
            mView.setBackgroundResource(backgroundRes);
        } else if (backgroundColor!= COLOR_UNSET) {
            mView.setBackgroundColor(backgroundColor);
        }
        if (bottomMargin!= 0) {
            // Casts to MarginLayoutParams and sets the margin on the existing params object before
            // show().
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            params.bottomMargin = bottomMargin;
        }
        // The action is added only when both a non-empty text and a listener are present.
        if (actionText.length() > 0 && actionListener!= null) {
            if (actionColor!= COLOR_UNSET) {
                snackbar.setActionTextColor(actionColor);
            }
            snackbar.setAction(actionText, actionListener);
        }
        snackbar.show();
    }

    /**
     * The reference is cleared only when the Snackbar is still alive; a collected one leaves a
     * reference whose get() is null.
     */
    private static void dismiss2() {
        if (currentSnackbar!= null && currentSnackbar.get()!= null) {
            currentSnackbar.get().dismiss();
            currentSnackbar = null;
        }
    }

    /**
     * Null when nothing has been shown or the last Snackbar was collected.
     */
    private static View currentView() {
        if (currentSnackbar == null) {
            return null;
        }
        final Snackbar snackbar = currentSnackbar.get();
        return snackbar == null ? null : snackbar.getView();
    }

    /**
     * add other views into the Snackbar layout. 
     * such as two action button.
     *
     * @param layoutRes The layout resource id to inflate.
     * @param layoutParams It's required, make sure the size is right.
     */
    private static void addLayoutRes(@LayoutRes int layoutRes, @NonNull ViewGroup.LayoutParams layoutParams) {
        View snackbarView = currentView();
        if (snackbarView!= null) {
            // Padding is cleared so the added layout can span the Snackbar. Inflating with a null
            // root means the given layoutParams decide the size, and index -1 appends it after the
            // existing children. The cast requires the Snackbar view to be a SnackbarLayout.
            snackbarView.setPadding(0, 0, 0, 0);
            Snackbar.SnackbarLayout snackbarViewGroup = (Snackbar.SnackbarLayout) snackbarView;
            LayoutInflater inflater = LayoutInflater.from(snackbarView.getContext());
            View addView = inflater.inflate(layoutRes, null);
            snackbarViewGroup.addView(addView,-1, layoutParams);
        }
    }

    /**
     * 
     * @param addView 你自己的layout view
     * @param layoutParams 你设置的layout 参数
     * @see SnackbarHelper#addLayoutRes(int, ViewGroup.LayoutParams)
     */
    private static void addLayoutView(@NonNull View addView, @NonNull ViewGroup.LayoutParams layoutParams) {
        View snackbarView = currentView();
        if (snackbarView!= null) {
            // addView appends at the end; Android throws if addView already has a parent.
            snackbarView.setPadding(0, 0, 0, 0);
            Snackbar.SnackbarLayout snackbarViewGroup = (Snackbar.SnackbarLayout) snackbarView;
            snackbarViewGroup.addView(addView, layoutParams);
        }
    }

    /**
     * Restores defaults for reuse but keeps view and actionListener; the action still stays off
     * because actionText is empty.
     */
    private void reset() {
        message = "";
        textColor = COLOR_UNSET;
        backgroundColor = COLOR_UNSET;
        backgroundRes = -1;
        duration = LENGTH_SHORT;
        actionText = "";
        actionColor = COLOR_UNSET;
        bottomMargin = 0;
    }
}
