package com.tencent.qqmusic.qzdownloader.module.base.inter;

/** The host's free-flow (operator data plan) hook, set through QZDownloader.setFreeFlowPresenter. */
public interface IFreeFlowPresenter {
}
