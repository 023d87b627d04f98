/*
 * Shows the delete-history panel as a full-screen dialog, boxed inside a round-screen inset
 * layout. The panel is created lazily on first use in onCreateView, styled in onViewCreated, and
 * its click handlers are wired last. Only the confirm button runs confirmCallback, while confirm,
 * cancel and the top bar's left action all dismiss the dialog.
 */
package com.tencent.qqmusicwatch.search

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.wear.widget.BoxInsetLayout
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.utils.spToPx

class SearchCleanDialogFragment : DialogFragment() {
    /**
     * The lazy block calls requireContext, so the panel must not be touched before the fragment is
     * attached.
     */
    private val agreeViewLazy = lazy {
        SearchCleanAgreeView(requireContext())
    }
    private val agreeView by agreeViewLazy

    /**
     * Assigned by the caller before the dialog is shown; when it is null, confirming only
     * dismisses.
     */
    var confirmCallback: (() -> Unit)? = null


    private fun bindListeners() {
        agreeView.topView.setLeftClickListener {
            dismiss()
        }
        agreeView.confirmButton.setOnClickListener {
            // The callback runs before dismiss is requested.
            this.confirmCallback?.invoke()
            dismiss()
        }
        agreeView.cancelButton.setOnClickListener {
            dismiss()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 0 is the normal dialog style; setStyle has to run here, before the dialog is built, for
        // the full-screen theme to take effect.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return BoxInsetLayout(requireContext()).apply {
            // Box the content on all four edges
            agreeView.layoutParams = BoxInsetLayout.LayoutParams(-1, -1).apply { boxedEdges = 15 }
            addView(agreeView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The padding goes on the BoxInsetLayout root returned by onCreateView, not on the panel
        // inside it.
        view.setPadding(8.dpToPx(), 8.dpToPx(), 8.dpToPx(), 8.dpToPx())
        agreeView.topView.apply {
            setTitle("清除历史")
            showLeftImage()
        }
        agreeView.confirmButton.title.apply {
            text = "确认"
            textSize = 8.spToPx().toFloat()
            setTextColor(Color.BLACK)
            setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        }
        agreeView.cancelButton.title.apply {
            text = "取消"
            textSize = 8.spToPx().toFloat()
            setTextColor(Color.BLACK)
            setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        }
        // Listeners are bound only after the top bar and both buttons have been configured.
        bindListeners()
    }
}
