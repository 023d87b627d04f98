/*
 * Builds a full-screen privacy consent dialog whose content sits inside a swipe-to-dismiss layout.
 * The host assigns positiveCallback and swipeDismissedCallback; the agree button runs the first
 * and a completed swipe runs the second. The fragment itself never dismisses the dialog, so
 * closing it is left to those callbacks.
 */
package com.tencent.qqmusicwatch.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.support.wear.widget.SwipeDismissFrameLayout
import android.util.Log
import android.view.View
import android.widget.Button
import com.tencent.qqmusicwatch.R

class PrivacyDialogFragment : DialogFragment() {
    companion object {
        const val TAG = "PrivacyDialogFragment"

        fun newInstance(): PrivacyDialogFragment {
            val fragment = PrivacyDialogFragment()
            return fragment
        }
    }

    /**
     * Both stay null unless the host sets them; if they are unset, taps and swipes do nothing
     * beyond logging.
     */
    var positiveCallback: (() -> Unit)? = null
    var swipeDismissedCallback: (() -> Unit)? = null

    private var swipeLayout: SwipeDismissFrameLayout? = null

    private val swipeCallback =
        object : SwipeDismissFrameLayout.Callback() {
            // Only a finished dismiss is forwarded; started or cancelled swipes are just logged.
            override fun onDismissed(layout: SwipeDismissFrameLayout?) {
                Log.i(TAG, "onDismissed")
                swipeDismissedCallback?.invoke()
            }

            override fun onSwipeCanceled(layout: SwipeDismissFrameLayout?) {
                Log.i(TAG, "onSwipeCanceled")
            }

            override fun onSwipeStarted(layout: SwipeDismissFrameLayout?) {
                Log.i(TAG, "onSwipeStarted")
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because the style has to be chosen before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: Activity = getActivity()
        val content = activity.layoutInflater.inflate(R.layout.fragment_privacy_dialog, null)
        val button = content.findViewById<Button>(R.id.btn_agree)
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                positiveCallback?.invoke()
            }
        })

        // If the layout has no such id, swipeLayout stays null and a swipe never reaches
        // swipeCallback.
        swipeLayout = content?.findViewById(R.id.swipe_dismiss_root)
        swipeLayout?.addCallback(swipeCallback)

        val dialog = AlertDialog.Builder(context)
            .setView(content)
            .create()

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
