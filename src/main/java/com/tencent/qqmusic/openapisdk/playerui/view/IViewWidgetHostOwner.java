/*
 * Declares what a host of view widgets supplies: a ViewModelStoreOwner, an optional Context,
 * lifecycle binding, an active flag, adding and removing widgets, and resume, pause and release.
 */
package com.tencent.qqmusic.openapisdk.playerui.view;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IViewWidgetHostOwner {

	@NotNull
	ViewModelStoreOwner getViewModelStoreOwner();

	@Nullable
	Context getContext4();

	void bindLifecycle(@NotNull LifecycleOwner owner);

	boolean isActive();

	void addWidgets(@NotNull BaseViewWidget... widgets);

	void removeWidgets(@NotNull BaseViewWidget... widgets);

	void resume();

	void pause();

	void release();
}
