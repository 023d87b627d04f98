/*
 * Extends the widget host contract with a PlayerViewModel that can be set and read, and is marked
 * deprecated in favor of IViewWidgetHostOwner.
 */
package com.tencent.qqmusic.openapisdk.playerui.view;

import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(message = "该类即将废弃，请替换为IViewWidgetHostOwner")
public interface IViewWidgetOwner extends IViewWidgetHostOwner {

	void setViewModel(@NotNull PlayerViewModel viewModel);

	@NotNull
	PlayerViewModel getViewModel();

}
