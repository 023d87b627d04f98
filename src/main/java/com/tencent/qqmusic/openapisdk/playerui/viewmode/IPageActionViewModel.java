/*
 * Handles page actions with a single entry point that takes a view, a parameter bundle and an
 * optional payload. DefaultImpls supplies defaults for the first two.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode;

import android.os.Bundle;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPageActionViewModel {

    void handleAction(@Nullable View view, @NotNull Bundle params, @Nullable Object payload);

    public static final class DefaultImpls {
        /**
         * Bit 1 of the mask makes the view null, and bit 2 substitutes an empty Bundle. For
         * example, mask 3 calls handleAction(null, new Bundle(), obj). A non-null last argument
         * throws instead.
         */
        public static void handleAction$default(IPageActionViewModel iPageActionViewModel, View view, Bundle bundle, Object obj, int i, Object obj2) {
            if (obj2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: handleAction");
            }
            if ((i & 1) != 0) {
                view = null;
            }
            if ((i & 2) != 0) {
                bundle = new Bundle();
            }
            iPageActionViewModel.handleAction(view, bundle, obj);
        }
    }
}
