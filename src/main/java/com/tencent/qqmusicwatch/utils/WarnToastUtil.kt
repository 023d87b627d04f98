/*
 * Shows a short toast telling the user why a song cannot play.
 */
package com.tencent.qqmusicwatch.utils

import android.content.Context
import android.widget.Toast
import com.tencent.qqmusic.openapisdk.model.SongInfo

object WarnToastUtil {

    fun showWarningToast(context: Context, info: SongInfo?) {
        // Paid songs get a fixed buy-on-phone message. Any other case, including a null info,
        // shows the song's own unplayableMsg.
        if (info?.shouldPay() == true) {
            Toast.makeText(
                context,
                "该付费内容需在手机端QQ音乐购买后播放",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(context, info?.unplayableMsg, Toast.LENGTH_SHORT).show()
        }
    }
}
