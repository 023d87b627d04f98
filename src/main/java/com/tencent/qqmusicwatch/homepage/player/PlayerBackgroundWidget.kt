/*
 * Tints the player page's background image: it sets a drawable, colours it with a fixed resource
 * colour, then recolours it from the view model's magic colour whenever that value changes.
 */
package com.tencent.qqmusicwatch.homepage.player

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import com.tencent.qqmusic.openapisdk.playerui.view.ViewWidget
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
import com.tencent.qqmusicwatch.R

class PlayerBackgroundWidget(
    val viewModel: PlayerViewModel,
    val rootView: View
) : ViewWidget() {

    override fun onBind() {
        // Only an ImageView root gets the tint; for any other view nothing is set and no observer
        // is registered.
        if (rootView is ImageView) {
            rootView.setBackgroundResource(R.drawable.M)
            rootView.background?.colorFilter = PorterDuffColorFilter(
                rootView.resources.getColor(R.color.q),
                PorterDuff.Mode.SRC_IN
            )

            viewModel.getMagicColor().observe(this) {
                // A white highlight is skipped, so the previous tint stays on.
                if (it.highlightColor != Color.WHITE) {
                    rootView.background?.colorFilter = PorterDuffColorFilter(
                        it.highlightColor,
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }
}
