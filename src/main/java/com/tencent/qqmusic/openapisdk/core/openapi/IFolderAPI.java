/*
 * Declares the folder operations a client can call: create, edit, update and delete folders;
 * collect and uncollect them; add or remove songs; and fetch folder lists, details, categories,
 * tags and pages of songs. Every method returns nothing and hands its result to a Function1
 * callback as an OpenApiResponse typed to that result. The nested DefaultImpls class has one
 * static helper for each method that takes default arguments. Each helper takes the target api,
 * the original arguments, a bit mask and a marker, swaps in defaults for the masked arguments,
 * then calls the same method on api. The helpers keep no state, so they can be called in any
 * order.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.Category;
import com.tencent.qqmusic.openapisdk.model.Folder;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory;

import java.util.List;

import kotlin.ReplaceWith;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementations always receive fully resolved arguments; defaults are filled in only when a call
 * goes through DefaultImpls.
 */
public interface IFolderAPI {
   /**
    * Works on a single id; unCollectFolders takes a list of ids instead, and both answer with a
    * Boolean response.
    */
   void unCollectFolder(@NotNull String folderId, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   /**
    * Songs can be named by numeric ids, by mid strings or by extra ids. Each of the three lists is
    * nullable, and null is also the default the helper gives each of them.
    */
   void deleteSongFromFolder(@NotNull String folderId, @Nullable List<Long> songIds, @Nullable List<String> songMids, @Nullable List<String> extraIds, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   /**
    * editFolder and updateFolder take the same EditFolderParam and both answer with a String.
    * Neither has a default-argument helper, so every argument must be passed.
    */
   void editFolder(@NotNull EditFolderParam param, @Nullable Function1<? super OpenApiResponse<String>, Unit> callback);

   /**
    * Paging is by page number. The helper defaults page to 0 and pageSize to 20, but categoryIds
    * has no default and must be given.
    */
   void fetchFolderListByCategory(@NotNull List<Integer> categoryIds, int page, int pageSize, @Nullable Function1<? super OpenApiResponse<List<Folder>>, Unit> callback);

   void fetchCollectedFolder(@Nullable Function1<? super OpenApiResponse<List<Folder>>, Unit> callback);

   /**
    * Unlike fetchCategoryOfFolder, this variant requires a non-null callback and has no defaults
    * helper.
    */
   void fetchCategoryOfFolderList(@NotNull Function1<? super OpenApiResponse<List<Category>>, Unit> callback);

   /**
    * Uses the same three nullable id lists as deleteSongFromFolder. Compare addSongsToFolder,
    * which takes whole SongInfo objects instead.
    */
   void addSongToFolderDetailed(@NotNull String folderId, @Nullable List<Long> songIds, @Nullable List<String> songMids, @Nullable List<String> extraIds, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   void fetchPersonalFolder(@Nullable Function1<? super OpenApiResponse<List<Folder>>, Unit> callback);

   void fetchFolderDetail(@NotNull String folderId, @Nullable Function1<? super OpenApiResponse<Folder>, Unit> callback);

   void addSongsToFolder(@NotNull String folderId, @NotNull List<SongInfo> songs, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   void fetchSongOfAutoShow(@Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

   /**
    * The deprecation message points callers to fetchFolderListByCategory. In the helper, type is a
    * String that defaults to "2", and source is a nullable Integer that defaults to null.
    */
   @kotlin.Deprecated(
      message = "该接口后续不再维护，请改用 fetchFolderListByCategory "
   )
   void fetchGetSongListSquare(int page, int pageSize, @NotNull String type, @Nullable Integer source, @Nullable Function1<? super OpenApiResponse<List<Folder>>, Unit> callback);

   /**
    * Pages by page number, defaulting to page 0 and count 200. fetchSongOfFolderWithSort pages
    * with a passBack string instead.
    */
   void fetchSongOfFolderPage(@NotNull String folderId, int page, int count, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

   void collectFolder(@NotNull String folderId, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   void operSongOfMyLikeSongList(boolean add, @NotNull List<Long> songIds, @NotNull List<String> songMids, @NotNull List<String> extraIds, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   void fetchCategoryOfFolder(@Nullable Function1<? super OpenApiResponse<List<Category>>, Unit> callback);

   void unCollectFolders(@NotNull List<String> folderIds, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   /**
    * page and count have no defaults; only callback may be omitted.
    */
   void fetchAllTypeAiSongList(int page, int count, @Nullable Function1<? super OpenApiResponse<List<Folder>>, Unit> callback);

   void fetchGetAiSongList(@Nullable Function1<? super OpenApiResponse<List<Folder>>, Unit> callback);

   void createFolder(@NotNull String folderName, @Nullable Function1<? super OpenApiResponse<String>, Unit> callback);

   void updateFolder(@NotNull EditFolderParam param, @Nullable Function1<? super OpenApiResponse<String>, Unit> callback);

   /**
    * Pages with a passBack string rather than a page number. The helper defaults passBack to the
    * empty string and count to 300.
    */
   void fetchSongOfMyLikeFolder(@NotNull String passBack, int count, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

   void deleteFolders(@NotNull List<String> folderIds, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   void getEditFolderTags(@Nullable Function1<? super OpenApiResponse<List<FolderTagCategory>>, Unit> callback);

   void deleteFolder(@NotNull String folderId, @Nullable Function1<? super OpenApiResponse<Boolean>, Unit> callback);

   /**
    * Its ReplaceWith expression moves callers from a page number to a passBack string. The
    * helper's defaults (page 0, count 200, source null) mirror those of fetchSongOfFolderWithSort,
    * with page in place of passBack.
    */
   @kotlin.Deprecated(
      message = "该接口在请求翻页数据时，可能存在数据丢失的问题，不推荐使用",
      replaceWith = @ReplaceWith(
         expression = "fetchSongOfFolder(folderId, passBack, count, source, callback)",
         imports = {}
      )
   )
   void fetchSongOfFolder2(@NotNull String folderId, int page, int count, @Nullable Integer source, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

   /**
    * folderId is always required. passBack defaults to the empty string, count to 200 and source
    * to null.
    */
   void fetchSongOfFolderWithSort(@NotNull String folderId, @NotNull String passBack, int count, @Nullable Integer source, @Nullable Function1<? super OpenApiResponse<List<SongInfo>>, Unit> callback);

   // Each helper fills in the default value of every argument whose bit is set in the mask.
   public static final class DefaultImpls {
      /**
       * Bit values count the interface parameters from the left, starting at 1: folderId is 1 and
       * callback is 2. Only callback has a default, so folderId is forwarded as passed whatever
       * its bit holds.
       */
      public static void unCollectFolder$default(IFolderAPI api, String folderId, Function1 callback, int mask, Object marker) {
         // A non-null marker is refused before any default is applied, so api is never called in
         // that case. A caller wanting defaults must pass null here.
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unCollectFolder");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.unCollectFolder(folderId, callback);
         }
      }

      /**
       * Example: mask 18 (16 + 2) makes songIds and callback null, while songMids and extraIds
       * keep the caller's values.
       */
      public static void deleteSongFromFolder$default(IFolderAPI api, String folderId, List songIds, List songMids, List extraIds, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteSongFromFolder");
         } else {
            if ((mask & 2) != 0) {
               songIds = null;
            }

            if ((mask & 4) != 0) {
               songMids = null;
            }

            if ((mask & 8) != 0) {
               extraIds = null;
            }

            if ((mask & 16) != 0) {
               callback = null;
            }

            api.deleteSongFromFolder(folderId, songIds, songMids, extraIds, callback);
         }
      }

      /**
       * Example: mask 12 (4 + 8) keeps the caller's page, sets pageSize to 20 and drops the
       * callback. Mask 0 forwards every argument unchanged.
       */
      public static void fetchFolderListByCategory$default(IFolderAPI api, List categoryIds, int page, int pageSize, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchFolderListByCategory");
         } else {
            if ((mask & 2) != 0) {
               page = 0;
            }

            if ((mask & 4) != 0) {
               pageSize = 20;
            }

            if ((mask & 8) != 0) {
               callback = null;
            }

            api.fetchFolderListByCategory(categoryIds, page, pageSize, callback);
         }
      }

      /**
       * The method's only parameter is callback, so its bit is 1 rather than 2.
       */
      public static void fetchCollectedFolder$default(IFolderAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCollectedFolder");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchCollectedFolder(callback);
         }
      }

      /**
       * Same mask layout as deleteSongFromFolder$default: 2, 4, 8 and 16 null out songIds,
       * songMids, extraIds and callback in that order.
       */
      public static void addSongToFolderDetailed$default(IFolderAPI api, String folderId, List songIds, List songMids, List extraIds, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addSongToFolder");
         } else {
            if ((mask & 2) != 0) {
               songIds = null;
            }

            if ((mask & 4) != 0) {
               songMids = null;
            }

            if ((mask & 8) != 0) {
               extraIds = null;
            }

            if ((mask & 16) != 0) {
               callback = null;
            }

            api.addSongToFolderDetailed(folderId, songIds, songMids, extraIds, callback);
         }
      }

      public static void fetchPersonalFolder$default(IFolderAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchPersonalFolder");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchPersonalFolder(callback);
         }
      }

      public static void fetchFolderDetail$default(IFolderAPI api, String folderId, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchFolderDetail");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.fetchFolderDetail(folderId, callback);
         }
      }

      /**
       * songs sits at bit 2 but has no default, so only bit 4, the callback, is acted on.
       */
      public static void addSongsToFolder$default(IFolderAPI api, String folderId, List songs, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addSongToFolder");
         } else {
            if ((mask & 4) != 0) {
               callback = null;
            }

            api.addSongsToFolder(folderId, songs, callback);
         }
      }

      public static void fetchSongOfAutoShow$default(IFolderAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfAutoShow");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchSongOfAutoShow(callback);
         }
      }

      /**
       * page is the first parameter here, so the checks run 1, 2, 4 and 8 for page, pageSize, type
       * and source. Bit 16, the callback, is never checked, so the callback is always forwarded
       * exactly as passed.
       */
      public static void fetchGetSongListSquare$default(IFolderAPI api, int page, int pageSize, String type, Integer source, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchGetSongListSquare");
         } else {
            if ((mask & 1) != 0) {
               page = 0;
            }

            if ((mask & 2) != 0) {
               pageSize = 10;
            }

            if ((mask & 4) != 0) {
               type = "2";
            }

            if ((mask & 8) != 0) {
               source = null;
            }

            api.fetchGetSongListSquare(page, pageSize, type, source, callback);
         }
      }

      /**
       * Example: mask 6 gives page 0 and count 200 and keeps the caller's callback.
       */
      public static void fetchSongOfFolderPage$default(IFolderAPI api, String folderId, int page, int count, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfFolder");
         } else {
            if ((mask & 2) != 0) {
               page = 0;
            }

            if ((mask & 4) != 0) {
               count = 200;
            }

            if ((mask & 8) != 0) {
               callback = null;
            }

            api.fetchSongOfFolderPage(folderId, page, count, callback);
         }
      }

      public static void collectFolder$default(IFolderAPI api, String folderId, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: collectFolder");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.collectFolder(folderId, callback);
         }
      }

      public static void operSongOfMyLikeSongList$default(IFolderAPI api, boolean add, List songIds, List songMids, List extraIds, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: operSongOfMyLikeSongList");
         } else {
            if ((mask & 2) != 0) {
               songIds = CollectionsKt.emptyList();
            }

            if ((mask & 4) != 0) {
               songMids = CollectionsKt.emptyList();
            }

            if ((mask & 8) != 0) {
               extraIds = CollectionsKt.emptyList();
            }

            if ((mask & 16) != 0) {
               callback = null;
            }

            api.operSongOfMyLikeSongList(add, songIds, songMids, extraIds, callback);
         }
      }

      public static void fetchCategoryOfFolder$default(IFolderAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchCategoryOfFolder");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchCategoryOfFolder(callback);
         }
      }

      public static void unCollectFolders$default(IFolderAPI api, List folderIds, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unCollectFolder");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.unCollectFolders(folderIds, callback);
         }
      }

      /**
       * page (bit 1) and count (bit 2) carry no defaults, so those bits are ignored and only bit 4
       * clears the callback.
       */
      public static void fetchAllTypeAiSongList$default(IFolderAPI api, int page, int count, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAllTypeAiSongList");
         } else {
            if ((mask & 4) != 0) {
               callback = null;
            }

            api.fetchAllTypeAiSongList(page, count, callback);
         }
      }

      public static void fetchGetAiSongList$default(IFolderAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchGetAiSongList");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.fetchGetAiSongList(callback);
         }
      }

      public static void createFolder$default(IFolderAPI api, String folderName, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createFolder");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.createFolder(folderName, callback);
         }
      }

      /**
       * passBack is the first parameter, so it uses bit 1. Mask 3 yields passBack "" and count 300
       * and keeps the callback.
       */
      public static void fetchSongOfMyLikeFolder$default(IFolderAPI api, String passBack, int count, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfMyLikeFolder");
         } else {
            if ((mask & 1) != 0) {
               passBack = "";
            }

            if ((mask & 2) != 0) {
               count = 300;
            }

            if ((mask & 4) != 0) {
               callback = null;
            }

            api.fetchSongOfMyLikeFolder(passBack, count, callback);
         }
      }

      public static void deleteFolders$default(IFolderAPI api, List folderIds, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteFolder");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.deleteFolders(folderIds, callback);
         }
      }

      public static void getEditFolderTags$default(IFolderAPI api, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getEditFolderTags");
         } else {
            if ((mask & 1) != 0) {
               callback = null;
            }

            api.getEditFolderTags(callback);
         }
      }

      public static void deleteFolder$default(IFolderAPI api, String folderId, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteFolder");
         } else {
            if ((mask & 2) != 0) {
               callback = null;
            }

            api.deleteFolder(folderId, callback);
         }
      }

      /**
       * Bits 2, 4, 8 and 16 map to page, count, source and callback. Mask 30 turns the call into
       * fetchSongOfFolder2(folderId, 0, 200, null, null).
       */
      public static void fetchSongOfFolder2$default(IFolderAPI api, String folderId, int page, int count, Integer source, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfFolder");
         } else {
            if ((mask & 2) != 0) {
               page = 0;
            }

            if ((mask & 4) != 0) {
               count = 200;
            }

            if ((mask & 8) != 0) {
               source = null;
            }

            if ((mask & 16) != 0) {
               callback = null;
            }

            api.fetchSongOfFolder2(folderId, page, count, source, callback);
         }
      }

      /**
       * Same layout and count default as fetchSongOfFolder2$default, except that bit 2 fills
       * passBack with the empty string instead of setting page to 0.
       */
      public static void fetchSongOfFolderWithSort$default(IFolderAPI api, String folderId, String passBack, int count, Integer source, Function1 callback, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchSongOfFolder");
         } else {
            if ((mask & 2) != 0) {
               passBack = "";
            }

            if ((mask & 4) != 0) {
               count = 200;
            }

            if ((mask & 8) != 0) {
               source = null;
            }

            if ((mask & 16) != 0) {
               callback = null;
            }

            api.fetchSongOfFolderWithSort(folderId, passBack, count, source, callback);
         }
      }
   }
}
