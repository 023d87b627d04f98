package com.tencent.qqmusicwatch.theme

import com.tencent.qqmusicwatch.R

/** The legacy screens' theme: the window style, each screen's layout and the favourite icons. */
object AppTheme {
    @JvmStatic val layoutId: Int get() = R.layout.activity_base
    @JvmStatic val colletedIcon: Int get() = R.mipmap.icon_collected
    @JvmStatic val uncolletedIcon: Int get() = R.mipmap.icon_uncollected

    @JvmStatic fun getThemeResId(): Int = R.style.LegacyTheme
    /** The sign-in layout (holds qq_qr_code). */
    @JvmStatic fun getLayoutRes(): Int = R.layout.activity_login
    @JvmStatic fun getDownloadLayout(): Int = R.layout.activity_download
    @JvmStatic fun getLayoutResId(): Int = R.layout.activity_user_info
    @JvmStatic fun getMenuLayoutResId(): Int = R.layout.activity_menu
    @JvmStatic fun getSettingLayout(): Int = R.layout.activity_setting
    @JvmStatic fun getVolumeLayout(): Int = R.layout.activity_volume
}
