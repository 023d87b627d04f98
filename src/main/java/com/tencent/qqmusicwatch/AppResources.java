package com.tencent.qqmusicwatch;

/** The legacy widgets' handle on the app's attribute arrays (res/values/legacy_attrs.xml). */
public final class AppResources {
    private AppResources() {
    }

    public static final class styleable {
        public static final int[] CircleImageView = R.styleable.CircleImageView;
        public static final int[] RippleAnimationView = R.styleable.RippleAnimationView;

        private styleable() {
        }
    }
}
