/*
 * Uploads logs each time the fragment starts and shows the outcome in a single text view. onStart
 * sets a pending message and runs the injected use case on the Default dispatcher. It then
 * switches to Main to show either the returned uin or the failure code.
 */
package com.tencent.qqmusicwatch.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.tencent.qqmusic.qqmusicwatch.usecase.log.UploadLogUseCase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class UploadFragment : Fragment() {
    /**
     * Built once per fragment, so onCreateView hands back the same view instance each time it is
     * called.
     */
    private val uploadLogView by lazy {
        UploadLogView(requireContext())
    }

    @Inject
    lateinit var uploadLog: UploadLogUseCase

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return uploadLogView
    }

    override fun onStart() {
        super.onStart()
        uploadLogView.tipText.text = "上传中"
        lifecycleScope.launch(Dispatchers.Default) {
            val (code, uin) = uploadLog()
            withContext(Dispatchers.Main) {
                // Only code 0 counts as success; a null code is printed as null in the failure
                // text.
                uploadLogView.tipText.text = if (code != null && code == 0) {
                    "UIN:${uin}"
                } else {
                    "上传失败，code：$code"
                }
            }
        }
    }
}
