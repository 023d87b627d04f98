/*
 * Receives media button broadcasts, copies the KeyEvent into a new intent with an internal action
 * and sends it through BroadcastUtils.sendBroadcastToPackage. When the original broadcast is
 * ordered, it is then aborted so later receivers do not also handle the key. Intents without a
 * KeyEvent, or arriving before QQMusicMediaControlService has set its context, are dropped before
 * anything is sent.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

public class QQMusicMediaButtonReceiver extends BroadcastReceiver {

	public static final String TAG = "QQMusicMediaButtonReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		final String intentAction = intent.getAction();
		final KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		MLog.info(TAG, "onReceive action:" + intentAction + " event: " + (event == null ? "null" : (event.getAction() + " | " + event.getKeyCode())));
		if (event == null) {
			return;
		}
		//发送媒体按钮广播
		Intent intentMediaButton = new Intent("com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_MUSICMEDIA");
		Bundle bundle = new Bundle();
		bundle.putParcelable(Intent.EXTRA_KEY_EVENT, event);
		intentMediaButton.putExtras(bundle);
		if (QQMusicMediaControlService.getAppContext() == null) {
			return;
		}
		BroadcastUtils.INSTANCE.sendBroadcastToPackage(QQMusicMediaControlService.getAppContext(), intentMediaButton);
		// abortBroadcast is only meaningful for ordered broadcasts, hence the check.
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}

}
