/*
 * Declares the long-audio calls: fetching categories, category filters, ranked, recommended and
 * filtered album lists, area and shelf content, and recently updated and collected songs, plus
 * collecting songs by id. Every method returns nothing and hands an OpenApiResponse of its result
 * type to a Function1 callback. DefaultImpls supplies per-method helpers that replace the
 * arguments whose mask bits are set with defaults and forward to the same api instance. The three
 * methods whose callback is @NotNull, fetchAreaShelfOfLongAudio, fetchAreaOfLongAudio and
 * fetchAllLongAudioCategories, have no helper, so callers must pass every argument.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.Album;
import com.tencent.qqmusic.openapisdk.model.Area;
import com.tencent.qqmusic.openapisdk.model.AreaShelf;
import com.tencent.qqmusic.openapisdk.model.Category;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ILongAudioAPI {
   /**
    * type has no default and must always be passed; only page (default 0) and the callback can be
    * omitted.
    */
   void fetchCollectedLongAudioSongList(int type, int page, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

   /**
    * The recommend, rank and filter lookups each take just a list of category ids, which has no
    * default.
    */
   void fetchAlbumListOfRecommendLongAudioByCategory(@NotNull List<Integer> categoryIds, @Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

   void fetchAlbumListOfRankLongAudioByCategory(@NotNull List<Integer> categoryIds, @Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

   void fetchCategoryFilterOfLongAudio(@NotNull List<Integer> categoryIds, @Nullable Function1<? super OpenApiResponse<List<Category>>, Unit> callback);

   void fetchCategoryOfLongAudio(@Nullable Function1<? super OpenApiResponse<List<Category>>, Unit> callback);

   void fetchLikeListLongAudio(@Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

   /**
    * areaId and shelfId are plain ints with no defaults, and the callback is required.
    */
   void fetchAreaShelfOfLongAudio(int areaId, int shelfId, @NotNull Function1<? super OpenApiResponse<AreaShelf>, Unit> callback);

   /**
    * Paged by page and pageSize, both required because no helper supplies defaults for this
    * method.
    */
   void fetchAreaOfLongAudio(int areaId, int page, int pageSize, @NotNull Function1<? super OpenApiResponse<Area>, Unit> callback);

   /**
    * Takes two id lists, categories and filters, neither of which has a default. The helper
    * defaults page to 0, pageSize to 20 and sortType to 0.
    */
   void fetchAlbumListOfLongAudioByCategory(@NotNull List<Integer> categoryIds, @NotNull List<Integer> filterIds, int page, int pageSize, int sortType, @Nullable Function1<? super OpenApiResponse<List<Album>>, Unit> callback);

   void fetchCategoryOfRecommendLongAudio(@Nullable Function1<? super OpenApiResponse<List<Category>>, Unit> callback);

   /**
    * collect and songIds are required, and the Boolean response carries the outcome.
    */
   void collectLongAudioSong(boolean collect, @NotNull List<Long> songIds, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   /**
    * Unlike the other category fetches here, this one requires a non-null callback.
    */
   void fetchAllLongAudioCategories(@NotNull Function1<? super OpenApiResponse<List<Category>>, Unit> callback);

   void fetchCategoryOfRankLongAudio(@Nullable Function1<? super OpenApiResponse<List<Category>>, Unit> callback);

   void fetchRecentUpdateLongAudio(@Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

   // Each helper fills in the default value of every argument whose bit is set in the mask.
   public static final class DefaultImpls {
      /**
       * type is bit 1 and has no default, so only bits 2 (page to 0) and 4 (callback to null) act.
       * Mask 6 calls fetchCollectedLongAudioSongList(type, 0, null).
       */
      public static void fetchCollectedLongAudioSongList$default(ILongAudioAPI api, int type, int page, Function1 callback, int mask, Object marker) {
         // A non-null marker is refused before any default is applied, so api is not called.
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCollectedLongAudioSongList");
         } else {
            if ((mask & 2) != 0) {
               page = 0;
            }

            if ((mask & 4) != 0) {
               callback = null;
            }

            api.fetchCollectedLongAudioSongList(type, page, callback);
         }
      }

      /**
       * One list argument comes before the callback, so the callback is bit 2 and categoryIds, at
       * bit 1, is always forwarded as passed.
       */
      public static void fetchAlbumListOfRankLongAudioByCategory$default(ILongAudioAPI api, List categoryIds, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAlbumListOfRankLongAudioByCategory");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.fetchAlbumListOfRankLongAudioByCategory(categoryIds, callback);
         }
      }

      public static void fetchCategoryFilterOfLongAudio$default(ILongAudioAPI api, List categoryIds, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCategoryFilterOfLongAudio");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.fetchCategoryFilterOfLongAudio(categoryIds, callback);
         }
      }

      /**
       * With no other parameters, the callback is bit 1.
       */
      public static void fetchCategoryOfLongAudio$default(ILongAudioAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCategoryOfLongAudio");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchCategoryOfLongAudio(callback);
         }
      }

      public static void fetchLikeListLongAudio$default(ILongAudioAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchLikeListLongAudio");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchLikeListLongAudio(callback);
         }
      }

      /**
       * categoryIds (1) and filterIds (2) have no defaults. Mask 56 (8 + 16 + 32) keeps the
       * caller's page but sets pageSize to 20, sortType to 0 and callback to null.
       */
      public static void fetchAlbumListOfLongAudioByCategory$default(ILongAudioAPI api, List categoryIds, List filterIds, int page, int pageSize, int sortType, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAlbumListOfLongAudioByCategory");
         } else {
            if ((mask & 4) != 0) {
               page = 0;
            }

            if ((mask & 8) != 0) {
               pageSize = 20;
            }

            if ((mask & 16) != 0) {
               sortType = 0;
            }

            if ((mask & 32) != 0) {
               callback = null;
            }

            api.fetchAlbumListOfLongAudioByCategory(categoryIds, filterIds, page, pageSize, sortType, callback);
         }
      }

      public static void fetchRecentUpdateLongAudio$default(ILongAudioAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchRecentUpdateLongAudio");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchRecentUpdateLongAudio(callback);
         }
      }

      /**
       * collect is bit 1 and songIds is bit 2, and neither is defaulted, so only bit 4 clears the
       * callback.
       */
      public static void collectLongAudioSong$default(ILongAudioAPI api, boolean collect, List songIds, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: collectLongAudioSong");
         } else {
            if ((mask & 4) != 0) {
               callback = null;
            }

            api.collectLongAudioSong(collect, songIds, callback);
         }
      }

      public static void fetchCategoryOfRecommendLongAudio$default(ILongAudioAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCategoryOfRecommendLongAudio");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchCategoryOfRecommendLongAudio(callback);
         }
      }

      public static void fetchCategoryOfRankLongAudio$default(ILongAudioAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCategoryOfRankLongAudio");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchCategoryOfRankLongAudio(callback);
         }
      }

      /**
       * Same shape as the rank helper: categoryIds is forwarded as given, and bit 2 clears the
       * callback.
       */
      public static void fetchAlbumListOfRecommendLongAudioByCategory$default(ILongAudioAPI api, List categoryIds, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAlbumListOfRecommendLongAudioByCategory");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.fetchAlbumListOfRecommendLongAudioByCategory(categoryIds, callback);
         }
      }
   }
}
