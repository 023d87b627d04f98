/*
 * Presents a policy screen whose two buttons both open PrivacyQRActivity, differing only in the
 * integer passed as the qr_code extra. Views are looked up once in onCreate and not stored, and a
 * missing view is skipped by the safe call rather than crashing.
 */
package com.tencent.qqmusicwatch.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.homepage.BaseActivity
import com.tencent.qqmusicwatch.privacy.PrivacyQRActivity
import com.tencent.qqmusicwatch.view.TopTimeView

class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d)
        findViewById<TopTimeView>(R.id.j0)?.apply {
            this.setTitle("协议与政策")
            this.showLeftImage()
            this.setLeftClickListener {
                onBackClick(it)
            }
        }
        findViewById<Button>(R.id.M)?.apply {
            this.setOnClickListener {
                openPrivacyPolicyQr(it)
            }
        }
        findViewById<Button>(R.id.F)?.apply {
            this.setOnClickListener {
                openUserAgreementQr(it)
            }
        }
    }

    private fun onBackClick(view: View?){
        finish()
    }

    private fun openPrivacyPolicyQr(view: View?){
        val intent = Intent(this, PrivacyQRActivity::class.java)
        // Button R.id.M sends 0, while openUserAgreementQr sends 1 under the same key.
        intent.putExtra("qr_code",0)
        startActivity(intent)
    }

    private fun openUserAgreementQr(view:View?){
        val intent = Intent(this, PrivacyQRActivity::class.java)
        intent.putExtra("qr_code",1)
        startActivity(intent)
    }

    /**
     * Returns false to BaseActivity's usePadding hook, as the other setting screens here do.
     */
    override fun usePadding(): Boolean {
        return false
    }
}
