package com.tencent.base.os.info;

/**
 * 可刷新接口
 */
public interface Refreshable {
    /**
     * 刷新
     */
    public abstract void refresh();
}
