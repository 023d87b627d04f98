package com.tencent.qqmusicplayerprocess.service;

/**
 * List completion listener interface
 */
public interface IListCompleteListener {
    /**
     * Called when a list is completed
     */
    boolean onListComplete();
}
