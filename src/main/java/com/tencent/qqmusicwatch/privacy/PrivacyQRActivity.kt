/*
 * Shows one of two QR code images with a matching title, chosen by the integer extra
 * EXTRA_QR_CODE. A missing extra counts as QR_CODE_DEFAULT. The title bar's back arrow closes the
 * screen.
 */
package com.tencent.qqmusicwatch.privacy

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.homepage.BaseActivity
import com.tencent.qqmusicwatch.view.TopTimeView

class PrivacyQRActivity : BaseActivity() {

    companion object {
        const val TAG = "PrivacyQRActivity"
        const val EXTRA_QR_CODE = "qr_code"
        const val QR_CODE_DEFAULT = 0
        const val QR_CODE_PRIVACY = 1
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e)
        val ivCode = findViewById<ImageView>(R.id.G)
        val titleTop = findViewById<TopTimeView>(R.id.i0)
        // Any value other than the two constants matches no branch, so the image and title are
        // left as the layout defines them.
        val type = intent.getIntExtra(EXTRA_QR_CODE, QR_CODE_DEFAULT)
        when (type) {
            QR_CODE_DEFAULT -> {
                ivCode.setImageResource(R.drawable.I)
                val title = getString(R.string.F0)
                titleTop.setTitle(title)
            }
            QR_CODE_PRIVACY -> {
                ivCode.setImageResource(R.drawable.H)
                val title = getString(R.string.D0)
                titleTop.setTitle(title)
            }
        }
        // The back arrow is set up for every type, including unmatched values.
        titleTop.showLeftImage()
        titleTop.setLeftClickListener {
            finish()
        }
    }

    override fun usePadding(): Boolean = false
}
