/*
 * Displays a titled QR code built from data passed in through the intent. A caller supplies
 * EXTRA_TITLE, EXTRA_IMAGE_URL and EXTRA_DESC, and onCreate reads all three after setContentView.
 * It fills the title bar, image and description, using an empty string for any extra that is
 * absent. The back arrow only finishes the activity.
 */
package com.tencent.qqmusicwatch.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.homepage.BaseActivity
import com.tencent.qqmusicwatch.utils.QRUtils
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.view.TopTimeView

class QRCodeActivity : BaseActivity() {
    companion object {
        const val TAG = "QQLoginActivity"
        const val EXTRA_IMAGE_URL = "extra_image_url"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_DESC = "extra_desc"
    }

    private var qrImageView: ImageView? = null
    private var descriptionView: TextView? = null
    private var topTimeView: TopTimeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.i)
        topTimeView = findViewById(R.id.g0)
        qrImageView = findViewById(R.id.I)
        descriptionView = findViewById(R.id.J)
        val title = intent.getStringExtra(EXTRA_TITLE)
        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        val desc = intent.getStringExtra(EXTRA_DESC)
        topTimeView?.apply {
            setTitle(title?:"")
            showLeftImage()
            setLeftClickListener {
                onBackClick(it)
            }
        }
        qrImageView?.apply {
            // If R.drawable.i cannot be loaded, no bitmap is set and the image view keeps what the
            // layout gives it. Otherwise the URL, the value 512, the drawable and 5 dp converted
            // to pixels go to QRUtils.
            getDrawable(R.drawable.i)?.let { drawable ->
                this.setImageBitmap(
                    QRUtils.createQrCodeWithDrawable(
                        imageUrl ?: "",
                        512,
                        drawable,
                        5.dpToPx().toFloat()
                    )
                )
            }
        }
        // A null description becomes empty text rather than the word null.
        descriptionView?.text = desc ?: ""
    }

    private fun onBackClick(view: View?){
        finish()
    }

    override fun usePadding(): Boolean {
        return false
    }
}
