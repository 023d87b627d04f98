/*
 * Supplies the LoginViewModel key string as a Factory<String>: each get() calls KeyModule.provide
 * and checks that the result is non-null. The factory keeps no state, so create returns one shared
 * instance held in InstanceHolder, which the JVM builds on first access to that holder class.
 */
package com.tencent.qqmusicwatch.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata(value={"dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"})
@DaggerGenerated
public final class LoginViewModel_HiltModules_KeyModule_ProvideFactory
implements Factory<String> {

    public static LoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.getInstance();
    }

    public static String provideLoginViewModelKey() {
        // checkNotNullFromProvides throws if provide returns null; with a constant literal it
        // never does.
        return Preconditions.checkNotNullFromProvides(LoginViewModel_HiltModules.KeyModule.provide());
    }

    @Override
    public String get() {
        return LoginViewModel_HiltModules_KeyModule_ProvideFactory.provideLoginViewModelKey();
    }

    public static final class InstanceHolder {
        /**
         * Assigned in the static initializer, which the JVM runs once and thread-safely when
         * InstanceHolder is first used.
         */
        public static final LoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE;
        static {
            INSTANCE = new LoginViewModel_HiltModules_KeyModule_ProvideFactory();
        }

        public static LoginViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
            return INSTANCE;
        }
    }

}
