/*
 * Shows a logout confirmation screen: onCreate inflates the layout, then initViews looks up the
 * title bar and two buttons and wires them. The title-bar back arrow and the cancel button both
 * just close the activity. The confirm button asks the activity-scoped UserViewModel to log out
 * and then closes.
 */
package com.tencent.qqmusicwatch.setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.global.UserViewModel
import com.tencent.qqmusicwatch.homepage.BaseActivity
import com.tencent.qqmusicwatch.view.TopTimeView

class ConfirmLogoutActivity : BaseActivity() {
    private var topTimeView: TopTimeView? = null
    private var cancelButton: Button? = null
    private var confirmButton: Button? = null
    /**
     * Created lazily on first access, and confirmLogout is the only place that accesses it.
     */
    private val viewModel by viewModels<UserViewModel>()

    private fun initViews() {
        topTimeView = findViewById(R.id.g)
        cancelButton = findViewById(R.id.e)
        confirmButton = findViewById(R.id.f)
        topTimeView?.apply {
            setTitle("退出账号")
            showLeftImage()
            setLeftClickListener {
                onBackClick(it)
            }
        }
        cancelButton?.setOnClickListener {
            cancelLogout(it)
        }
        confirmButton?.setOnClickListener {
            confirmLogout(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initViews, because until the layout is set the lookups return null and
        // the safe calls skip wiring every listener.
        setContentView(R.layout.a)
        initViews()
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun cancelLogout(view: View?) {
        finish()
    }

    private fun confirmLogout(view: View?) {
        viewModel.logout()
        finish()
    }

    override fun usePadding(): Boolean {
        return false
    }
}
