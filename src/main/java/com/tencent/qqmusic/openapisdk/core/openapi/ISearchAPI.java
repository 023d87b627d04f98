/*
 * Declares search operations: paged keyword search, a variant with an extra Integer, keyword
 * suggestions as a string list, and voice searches. The voice searches take a query plus slots,
 * either as a String map or as a list of MusicSkillSlotItem. Each operation reports an
 * OpenApiResponse through an optional callback. DefaultImpls holds overloaded static helpers that
 * share the names search$default and voiceSearch$default and are told apart by their parameter
 * lists. Each helper fills omitted arguments from a bitmask and forwards to a differently named
 * interface method.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.MusicSkillResult;
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem;
import com.tencent.qqmusic.openapisdk.model.SearchResult;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISearchAPI {
    /**
     * Reached through the search$default overload that has no extra; there, page defaults to 0 and
     * pageSize to null.
     */
    void searchBasic(@NotNull String keyword, int type, int page, @Nullable Integer pageSize, @Nullable Function1<? super OpenApiResponse<SearchResult>, Unit> callback);

    void searchSmart(@NotNull String keyword, @Nullable Function1<? super OpenApiResponse<List<String>>, Unit> callback);

    /**
     * Same as searchBasic plus a nullable extra Integer, which the helper defaults to null.
     */
    void search(@NotNull String keyword, int type, int page, @Nullable Integer pageSize, @Nullable Integer extra, @Nullable Function1<? super OpenApiResponse<SearchResult>, Unit> callback);

    /**
     * Of the voice search variants, this one and voiceSearchWithSlots take a non-null extra
     * String; voiceSearchWithMap has none.
     */
    void voiceSearch(@Nullable String query, @Nullable Map<String, String> slots, @Nullable String intent, @Nullable Long id, int count, @NotNull String extra, @Nullable Function1<? super OpenApiResponse<MusicSkillResult>, Unit> callback);

    void voiceSearchWithMap(@Nullable String query, @Nullable Map<String, String> slots, @Nullable String intent, @Nullable Long id, int count, @Nullable Function1<? super OpenApiResponse<MusicSkillResult>, Unit> callback);

    void voiceSearchWithSlots(@Nullable String query, @Nullable List<MusicSkillSlotItem> slotItems, @Nullable String intent, @Nullable Long id, int count, @NotNull String extra, @Nullable Function1<? super OpenApiResponse<MusicSkillResult>, Unit> callback);

    /**
     * Bit n of mask marks argument n as omitted, counting from 0 and excluding the receiver. A
     * non-null marker throws UnsupportedOperationException instead of forwarding.
     */
    public final class DefaultImpls {
        public static void search$default(ISearchAPI iSearchAPI, String keyword, int type, int page, Integer pageSize, Integer extra, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                // keyword and type carry no default; bits 4, 8, 16 and 32 cover page, pageSize,
                // extra and callback. Example: mask 24 (8+16) keeps the caller's page but sends
                // pageSize and extra as null.
                if ((mask & 4) != 0) {
                    page = 0;
                }
                if ((mask & 8) != 0) {
                    pageSize = null;
                }
                if ((mask & 16) != 0) {
                    extra = null;
                }
                if ((mask & 32) != 0) {
                    callback = null;
                }
                iSearchAPI.search(keyword, type, page, pageSize, extra, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: search");
        }

        /**
         * Overload without extra: the callback moves down to bit 16, and the call goes to
         * searchBasic rather than search.
         */
        public static void search$default(ISearchAPI iSearchAPI, String keyword, int type, int page, Integer pageSize, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    page = 0;
                }
                if ((mask & 8) != 0) {
                    pageSize = null;
                }
                if ((mask & 16) != 0) {
                    callback = null;
                }
                iSearchAPI.searchBasic(keyword, type, page, pageSize, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: search");
        }

        /**
         * query, slots and intent have no default bits and pass through unchanged, even when null.
         * Example: mask 112 (16+32+64) keeps id but sends count 20, an empty extra and no
         * callback.
         */
        public static void voiceSearch$default(ISearchAPI iSearchAPI, String query, Map slots, String intent, Long id, int count, String extra, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 8) != 0) {
                    id = null;
                }
                if ((mask & 16) != 0) {
                    count = 20;
                }
                if ((mask & 32) != 0) {
                    extra = "";
                }
                if ((mask & 64) != 0) {
                    callback = null;
                }
                iSearchAPI.voiceSearch(query, slots, intent, id, count, extra, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: voiceSearch");
        }

        /**
         * Map overload without extra, routed to voiceSearchWithMap; here the callback flag is bit
         * 32, not 64.
         */
        public static void voiceSearch$default(ISearchAPI iSearchAPI, String query, Map slots, String intent, Long id, int count, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 8) != 0) {
                    id = null;
                }
                if ((mask & 16) != 0) {
                    count = 20;
                }
                if ((mask & 32) != 0) {
                    callback = null;
                }
                iSearchAPI.voiceSearchWithMap(query, slots, intent, id, count, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: voiceSearch");
        }

        /**
         * Slot-list overload; the list sits where the map does in the first voiceSearch$default,
         * so every mask bit means the same, but the call goes to voiceSearchWithSlots.
         */
        public static void voiceSearch$default(ISearchAPI iSearchAPI, String query, List slotItems, String intent, Long id, int count, String extra, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 8) != 0) {
                    id = null;
                }
                if ((mask & 16) != 0) {
                    count = 20;
                }
                if ((mask & 32) != 0) {
                    extra = "";
                }
                if ((mask & 64) != 0) {
                    callback = null;
                }
                iSearchAPI.voiceSearchWithSlots(query, slotItems, intent, id, count, extra, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: voiceSearch");
        }

        /**
         * keyword is required; bit 2 drops the callback.
         */
        public static void searchSmart$default(ISearchAPI iSearchAPI, String keyword, Function1 callback, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    callback = null;
                }
                iSearchAPI.searchSmart(keyword, callback);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchSmart");
        }
    }
}
