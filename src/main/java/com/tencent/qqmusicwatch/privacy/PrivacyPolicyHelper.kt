/*
 * Keeps the privacy-acceptance flag in memory, backed by MMKV under PRIVACY_DIALOG_KEY.
 * checkShowPrivacy either runs the positive action at once or shows PrivacyDialogFragment. Before
 * showing it, it replaces every callback so the dialog reports back to the caller and can open the
 * QR screens. savePrivacyAccepted is the only method here that writes the flag. It updates memory
 * and storage together.
 */
package com.tencent.qqmusicwatch.privacy

import android.app.Activity
import android.app.FragmentManager
import android.content.Intent
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.SimpleMMKV

object PrivacyPolicyHelper {

    const val TAG = "PrivacyPolicyHelper"
    const val PRIVACY_DIALOG_KEY = "privacy_dialog"

    /**
     * Read from storage once, when this object is first used. After that, only savePrivacyAccepted
     * changes it.
     */
    var privacyAccepted = SimpleMMKV.mmkv.getBoolean(PRIVACY_DIALOG_KEY, false)

    fun isPrivacyAccepted(): Boolean = privacyAccepted

    fun checkShowPrivacy(activity: Activity, fragmentManager: FragmentManager, positive: () -> Unit, negative: () -> Unit) {
        if (privacyAccepted) {
            positive.invoke()
        } else {
            PrivacyDialogFragment.newInstance().apply {
                isCancelable = false
                // This replaces the dialog's default callback, so agreeing runs positive and
                // closes the dialog. The dialog itself does not save acceptance through this
                // lambda.
                positiveCallback = {
                    positive.invoke()
                    this.dismissAllowingStateLoss()
                }

                // The negative action runs only if acceptance is still unrecorded when the dialog
                // is swiped away.
                dismissCallback = {
                    if (!privacyAccepted) {
                        negative.invoke()
                    }
                    this.dismissAllowingStateLoss()
                }
                // Both link callbacks open the same activity and differ only in the QR code type
                // they pass.
                protocolCallBack = {
                    activity.startActivity(
                        Intent(activity, PrivacyQRActivity::class.java)
                            .apply {
                                putExtra(
                                    PrivacyQRActivity.EXTRA_QR_CODE,
                                    PrivacyQRActivity.QR_CODE_DEFAULT
                                )
                            }
                    )
                }
                privacyCallBack = {
                    activity.startActivity(
                        Intent(activity, PrivacyQRActivity::class.java)
                            .apply {
                                putExtra(
                                    PrivacyQRActivity.EXTRA_QR_CODE,
                                    PrivacyQRActivity.QR_CODE_PRIVACY
                                )
                            }
                    )
                }
                // The fragment tag reuses the storage key.
                show(fragmentManager, PRIVACY_DIALOG_KEY)
            }
        }
    }

    fun savePrivacyAccepted(accepted: Boolean) {
        MLog.i(TAG, "[setQQPrivacyAccept] setQQPrivacyAccept is $accepted")
        privacyAccepted = accepted
        SimpleMMKV.mmkv.putBoolean(PRIVACY_DIALOG_KEY, accepted)
    }
}
