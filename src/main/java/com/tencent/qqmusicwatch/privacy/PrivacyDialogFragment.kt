/*
 * Shows the privacy consent screen as a full-screen dialog that cannot be cancelled and offers two
 * choices. Agree reports a click and runs positiveCallback, and disagree reports a click and exits
 * the app. Two fixed character ranges of the consent text are made tappable and run
 * protocolCallBack and privacyCallBack. A swipe-to-dismiss on the layout runs dismissCallback. The
 * callbacks are plain public vars, so a caller must assign them before the dialog is shown.
 * onCreateDialog then wires them into the views.
 */
package com.tencent.qqmusicwatch.privacy

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.wear.widget.SwipeDismissFrameLayout
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.report.WatchReport

class PrivacyDialogFragment : DialogFragment() {

    private lateinit var mAgreeButton: Button
    private lateinit var mDisagreeButton: Button
    private lateinit var fragmentManager: FragmentManager

    private lateinit var privacyTextView: TextView

    private var swipeLayout: SwipeDismissFrameLayout? = null

    /**
     * By default this only persists acceptance. Assigning a new lambda replaces that default, so
     * saving then depends on what the new lambda does.
     */
    var positiveCallback: (() -> Unit)? = fun() {
        PrivacyPolicyHelper.savePrivacyAccepted(true)
    }

    var protocolCallBack: (() -> Unit)? = fun() {}
    var privacyCallBack: (() -> Unit)? = fun() {}
    /**
     * Null by default, so a swipe dismissal only logs unless a caller sets this.
     */
    var dismissCallback: (() -> Unit)? = null

    private val swipeCallback: SwipeDismissFrameLayout.Callback =
        object : SwipeDismissFrameLayout.Callback() {
            override fun onDismissed(layout: SwipeDismissFrameLayout?) {
                MLog.i(TAG, "onDismissed")
                dismissCallback?.invoke()
            }

            override fun onSwipeCanceled(layout: SwipeDismissFrameLayout?) {
                MLog.i(TAG, "onSwipeCanceled")
            }

            override fun onSwipeStarted(layout: SwipeDismissFrameLayout?) {
                MLog.i(TAG, "onSwipeStarted")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be called in onCreate, before onCreateDialog builds the dialog, for the style to
        // apply.
        setStyle(STYLE_NORMAL, R.style.c)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs the fragment to be attached, because activity is read here. The layout is inflated
        // without a parent because the AlertDialog takes it through setView.
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.k, null)

        privacyTextView = view.findViewById(R.id.l0)

        // The span ranges below are fixed offsets into the text of R.string.j0. They must lie
        // within that string's length, or setSpan throws. They must also be moved whenever the
        // wording changes.
        val spannableString = SpannableStringBuilder()
        spannableString.append(getString(R.string.j0))

        // The two linked ranges of the privacy text
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    protocolCallBack?.invoke()
                }
            },
            81,
            93,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.i)),
            81,
            93,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    privacyCallBack?.invoke()
                }
            },
            94,
            104,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.i)),
            94,
            104,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod, taps never reach the ClickableSpan handlers.
        privacyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyTextView.text = spannableString

        mAgreeButton = view.findViewById(R.id.b)
        mDisagreeButton = view.findViewById(R.id.c)
        mAgreeButton.setOnClickListener {
            // Both buttons send the same event and tell the choice apart by int1: 1 means agree
            // and 2 means disagree.
            WatchReport("42800895#isagree#null#click#119").withInt1(
                1
            ).report()
            positiveCallback?.invoke()
        }

        mDisagreeButton.setOnClickListener {
            WatchReport("42800895#isagree#null#click#119").withInt1(
                2
            ).report()
            // Disagreeing exits the app directly and invokes none of the callbacks.
            MusicApplication.exitApp()
        }

        swipeLayout = view.findViewById(R.id.f0)
        // Registers the swipe listener, whose onDismissed runs dismissCallback.
        swipeLayout?.addCallback(swipeCallback)
        // An exposure event is reported each time the dialog is built.
        WatchReport("42800895#null#null#exp#119").report()
        return AlertDialog.Builder(context, R.style.c)
            .setView(view)
            .create()
    }

    override fun onPause() {
        super.onPause()
        MLog.d(TAG, "[PrivacyDialogFragment] onPause")
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart, once the dialog exists. Back presses and outside touches then
        // do not close it, and the window is stretched to full screen.
        dialog.setCancelable(false)
        val dialogWindow = dialog.window
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        fun newInstance(): PrivacyDialogFragment {
            return PrivacyDialogFragment()
        }

        const val TAG = "PrivacyDialogFragment"
    }
}
