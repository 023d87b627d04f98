/*
 * Declares the contract for an AI accompaniment feature that plays alongside music: fetching
 * accompaniment roles, starting, joining and stopping a session, playing voice prompts and
 * requesting recommended songs. Asynchronous lookups report through a nullable callback that
 * receives an OpenApiResponse. Synchronous actions such as playVoice, selectRole and
 * getAiRecommendSongs return an AIListenError. Several methods declare NoImplFoundException.
 * DefaultImpls lets callers that omit trailing arguments reach the real methods with defaults
 * filled in.
 */
package com.tencent.qqmusic.openapisdk.core.player.ai;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse;
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole;
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIVolumeData;
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs;
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AIListenTogetherApi {
    void getAccompanyRoles(@Nullable Function1<? super OpenApiResponse<List<AIAccompanyRole>>, Unit> callback) throws NoImplFoundException;

    void getAccompanyRole(long roleId, @Nullable Function1<? super OpenApiResponse<AIAccompanyRole>, Unit> callback) throws NoImplFoundException;

    void registerListener(@NotNull OnAIListenTogetherListener listener) throws NoImplFoundException;

    void startAccompany(@NotNull AIAccompanyRole role, @NotNull OnAIListenTogetherListener listener) throws NoImplFoundException;

    void stopAccompany();

    void joinListenTogether(@NotNull String audioCode, long duration, @NotNull OnAIListenTogetherListener listener) throws NoImplFoundException;

    @Nullable
    AIAccompanyRole getCurrentRole();

    @NotNull
    AIListenError playVoice(@NotNull VoicePrompts voicePrompts, @Nullable AIVolumeData volumeData, @Nullable OnVoicePlayListener listener);

    void stopVoice();

    @NotNull
    AIListenError selectRole(@NotNull AIAccompanyRole role);

    boolean isAccompanying();

    @NotNull
    AIListenError getAiRecommendSongs(long songId, @Nullable Map<String, String> extra, boolean autoStart, @Nullable Function1<? super OpenApiResponse<AiListenTogetherRecSongs>, Unit> callback) throws NoImplFoundException;

    // Bridges that fill in omitted default arguments, selected by the bits of mask.
    final class DefaultImpls {
        /**
         * Bit 4 of mask marks autoStart as omitted and turns it into false; songId, extra and
         * callback pass through as given, so mask 4 with autoStart true still calls
         * getAiRecommendSongs with false.
         */
        public static AIListenError getAiRecommendSongs$default(AIListenTogetherApi api, long songId, Map extra, boolean autoStart,
                Function1 callback, int mask, Object marker) throws NoImplFoundException {
            // A non-null marker means a super call was attempted, which these bridges reject with
            // UnsupportedOperationException before touching api.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAiRecommendSongs");
            }
            return api.getAiRecommendSongs(songId, extra, (mask & 4) != 0 ? false : autoStart, callback);
        }

        public static AIListenError playVoice$default(AIListenTogetherApi api, VoicePrompts voicePrompts, AIVolumeData volumeData,
                OnVoicePlayListener listener, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playVoice");
            }
            // Bit 2 replaces volumeData with null and bit 4 replaces listener with null; mask 6
            // drops both, so playVoice runs with only voicePrompts.
            return api.playVoice(voicePrompts, (mask & 2) != 0 ? null : volumeData, (mask & 4) != 0 ? null : listener);
        }
    }
}
