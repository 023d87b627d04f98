package com.tencent.qqmusic.openapisdk.business_common.player;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 鉴权接口
 */
public interface IPermissionCheckApi {

    /**
     * <pre>
     *
     * 检查音效权限
     *
     * </pre>
     */
    int checkSoundEffectPermission(@NotNull SoundEffectItem item) throws NoImplFoundException;
}
