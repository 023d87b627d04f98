/*
 * Exposes the app's string resource ids through a nested holder; both classes have private
 * constructors, so neither can be instantiated.
 */
package com.tencent.qqmusic.module.common;

import com.tencent.qqmusicwatch.R;

public final class CommonResources {

    public static final class StringRes {

        private StringRes() {

        }

        public static final int app_name = R.string.app_name;

    }

    private CommonResources() {

    }

}
