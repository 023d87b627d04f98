/*
 * Service exposing video width, height and duration as ints.
 */
package com.tencent.qqmusic.openapisdk.hologram.service;

public interface IEdgeMvFunction extends IService{
    int getVideoWidth();

    int getVideoHeight();

    int getDuration();
}
