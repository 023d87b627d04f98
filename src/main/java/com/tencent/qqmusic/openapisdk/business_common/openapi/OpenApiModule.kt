/*
 * Merges two request interfaces into one object by forwarding every call to one of two held
 * implementations, openApi or innerApi, with the target fixed per method at compile time.
 * Arguments and callbacks reach the chosen delegate as the caller gave them, and whatever it
 * returns or throws comes back unchanged. The module keeps no state besides the two constructor
 * references, so it imposes no call order. Multi-step flows, such as QR login or order queries,
 * must carry their tokens and ids in the caller. Both references are public, so code can also call
 * a delegate directly and bypass this routing.
 */
package com.tencent.qqmusic.openapisdk.business_common.openapi

import androidx.annotation.IntRange
import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread
import com.google.gson.JsonObject
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData
import com.tencent.qqmusic.openapisdk.business_common.session.GetSession
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.EditFolderParam
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.AlbumSongData
import com.tencent.qqmusic.openapisdk.model.AppStyleData
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.openapisdk.model.Banner
import com.tencent.qqmusic.openapisdk.model.BuyResult
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.EffectAndMirInfo
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.openapisdk.model.HomepageRecommendation
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.openapisdk.model.IotVipInfo
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.openapisdk.model.Lyric
import com.tencent.qqmusic.openapisdk.model.LyricImage
import com.tencent.qqmusic.openapisdk.model.MaskDiagramData
import com.tencent.qqmusic.openapisdk.model.MusicSkillResult
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.openapisdk.model.OperationsInfo
import com.tencent.qqmusic.openapisdk.model.OrderInfo
import com.tencent.qqmusic.openapisdk.model.OtherPlatListeningList
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.Radio
import com.tencent.qqmusic.openapisdk.model.Rank
import com.tencent.qqmusic.openapisdk.model.RankGroup
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.SingerDetail
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.openapisdk.model.SongFavNum
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.UploadPicQRData
import com.tencent.qqmusic.openapisdk.model.UploadPicQRStatusData
import com.tencent.qqmusic.openapisdk.model.UserInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.WeatherInfoData
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend
import com.tencent.qqmusic.openapisdk.model.response.OftenSingerWithAlbum
import com.tencent.qqmusic.openapisdk.model.song.OtherVerSong
import com.tencent.qqmusic.openapisdk.model.vip.CashierCreateOrderParams
import com.tencent.qqmusic.openapisdk.model.vip.CashierGears
import com.tencent.qqmusic.openapisdk.model.vip.CashierOrderInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckNeedRenewalInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo

/**
 * Forwards the public API calls to [openApi] and the internal ones to [innerApi].
 */
class OpenApiModule(
    val openApi: OpenApi,
    val innerApi: OpenApiInner
) : OpenApi, OpenApiInner {
    /**
     * Every override below picks exactly one delegate and passes its arguments through unchanged
     * and in the same order, with no checks, retries or thread switching. Where a signature is
     * declared in both OpenApi and OpenApiInner, this single override satisfies both, so that call
     * reaches only the delegate named in its body. Keep the choice of delegate when editing,
     * because similar names often go to different sides; for example, fetchSongsByIdsAndMids goes
     * to openApi while fetchSongInfoBatchUrl goes to innerApi.
     */
    override fun fetchCollectedLongAudioSongList(page: Int, pageSize: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) = openApi.fetchCollectedLongAudioSongList(page, pageSize, function)


    /**
     * editFolder and updateFolder take the same EditFolderParam and report the same String
     * response, yet each is its own forward to openApi; this class maps neither onto the other, so
     * changing one delegate method leaves the other untouched.
     */
    override fun editFolder(param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)?) = openApi.editFolder(param, function)


    /**
     * search forwards the sort value that searchBasic lacks; a null type or sort is passed on as
     * null rather than replaced with a default, so any default is chosen inside openApi.
     */
    override fun search(
        keyword: String,
        page: Int,
        pageSize: Int,
        type: Int?,
        sort: Int?,
        function: ((OpenApiResponse<SearchResult>) -> Unit)?
    ) = openApi.search(keyword, page, pageSize, type, sort, function)


    /**
     * Same route as search minus sort; page and pageSize reach openApi without validation, so zero
     * or negative values are passed on as given.
     */
    override fun searchBasic(keyword: String, page: Int, pageSize: Int, type: Int?, function: ((OpenApiResponse<SearchResult>) -> Unit)?) =
        openApi.searchBasic(keyword, page, pageSize, type, function)


    /**
     * Only the keyword is sent; a null callback is forwarded as null, with no default supplied
     * here.
     */
    override fun searchSmart(keyword: String, function: ((OpenApiResponse<List<String>>) -> Unit)?) = openApi.searchSmart(keyword, function)


    /**
     * Unlike most neighbours the callback here is non-null, so Kotlin callers must supply one;
     * count is passed without a range check.
     */
    override fun fetchHotKeyList(count: Int, callback: (OpenApiResponse<List<HotKey>>) -> Unit) = openApi.fetchHotKeyList(count, callback)


    override fun fetchNewAlbumsByArea(function: ((OpenApiResponse<List<AreaInfo>>) -> Unit)?) = openApi.fetchNewAlbumsByArea(function)


    /**
     * areaId, page and pageSize are forwarded in that order; because all three are Int, a swap
     * during an edit would still compile and would silently send, say, a page number of 2 as the
     * area id.
     */
    override fun fetchAreaOfLongAudio(areaId: Int, page: Int, pageSize: Int, callback: (OpenApiResponse<Area>) -> Unit) = openApi.fetchAreaOfLongAudio(areaId, page, pageSize, callback)


    override fun fetchAllLongAudioCategories(callback: (OpenApiResponse<List<Category>>) -> Unit) = openApi.fetchAllLongAudioCategories(callback)


    /**
     * All four values, including lastContentId and count, reach openApi as given; the module
     * checks no value against another.
     */
    override fun fetchShelfContent(page: Int, pageSize: Int, lastContentId: String, count: Int, function: ((OpenApiResponse<AreaShelf>) -> Unit)?) =
        openApi.fetchShelfContent(page, pageSize, lastContentId, count, function)


    override fun fetchAreaShelfOfLongAudio(page: Int, pageSize: Int, callback: (OpenApiResponse<AreaShelf>) -> Unit) = openApi.fetchAreaShelfOfLongAudio(page, pageSize, callback)


    /**
     * One of three try-play checks (Galaxy, Dolby, Excellent) that go to openApi, while both
     * trySuperQuality overloads go to innerApi; keep that split when adding another quality.
     */
    override fun canTryPlayGalaxyQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) = openApi.canTryPlayGalaxyQuality(callback)


    /**
     * An empty songIdList is forwarded as an empty list, and no de-duplication happens here, so
     * repeated ids reach openApi repeated.
     */
    override fun fetchSongFavCounts(songIdList: List<Long>, callback: (OpenApiResponse<List<SongFavNum>>) -> Unit) = openApi.fetchSongFavCounts(songIdList, callback)


    override fun fetchOftenSingerList(function: ((OpenApiResponse<OftenSingerWithAlbum>) -> Unit)?) = openApi.fetchOftenSingerList(function)


    /**
     * Both identifiers are nullable and neither is required here, so a call with both null still
     * reaches openApi; fetchSingerDetail, fetchAlbumOfSinger, fetchSongOfSinger and
     * fetchSingerWiki follow the same pattern.
     */
    override fun fetchSingerFavState(singerId: Int?, singerMid: String?, function: ((OpenApiResponse<Int>) -> Unit)?) =
        openApi.fetchSingerFavState(singerId, singerMid, function)


    /**
     * The album id is a String? here, not a number, and is passed without parsing;
     * fetchSongOfAlbum uses the same id and mid types.
     */
    override fun fetchAlbumDetail(albumId: String?, albumMid: String?, function: ((OpenApiResponse<Album>) -> Unit)?) =
        openApi.fetchAlbumDetail(albumId, albumMid, function)


    /**
     * Eight arguments are forwarded by position; withAlbum and withSong are adjacent Booleans and
     * page, pageSize and sortType adjacent Ints, so a reordering slip would still compile. Keep
     * the order identical to the delegate's signature.
     */
    override fun fetchSingerDetail(
        singerId: Int?,
        singerMid: String?,
        page: Int,
        pageSize: Int,
        sortType: Int,
        withAlbum: Boolean,
        withSong: Boolean,
        function: ((OpenApiResponse<SingerDetail>) -> Unit)?
    ) = openApi.fetchSingerDetail(singerId, singerMid, page, pageSize, sortType, withAlbum, withSong, function)


    /**
     * type is the last Int before the callback; it is forwarded unchanged and not interpreted
     * here.
     */
    override fun fetchAlbumOfSinger(singerId: Int?, singerMid: String?, page: Int, pageSize: Int, type: Int, function: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        openApi.fetchAlbumOfSinger(singerId, singerMid, page, pageSize, type, function)


    /**
     * orderType passes through untouched; this class does no mapping between it and the sortType
     * used by fetchSingerDetail.
     */
    override fun fetchSongOfSinger(
        singerId: Int?,
        singerMid: String?,
        page: Int,
        pageSize: Int,
        orderType: Int,
        function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) = openApi.fetchSongOfSinger(singerId, singerMid, page, pageSize, orderType, function)


    /**
     * The IntRange annotations are lint hints: mode allows only 0 and sortType 0 to 2. A literal
     * sortType of 3 is flagged at build time, but the body has no check, so a computed 3 still
     * reaches openApi unchanged.
     */
    override fun fetchSongOfAlbum(
        albumId: String?,
        albumMid: String?,
        page: Int,
        pageSize: Int,
        @IntRange(from = 0, to = 0) mode: Int,
        @IntRange(from = 0, to = 2) sortType: Int,
        function: ((OpenApiResponse<AlbumSongData>) -> Unit)?
    ) = openApi.fetchSongOfAlbum(albumId, albumMid, page, pageSize, mode, sortType, function)


    /**
     * Same nullable id and mid pair as fetchSingerDetail but with no paging; both may be null when
     * forwarded.
     */
    override fun fetchSingerWiki(singerId: Int?, singerMid: String?, function: ((OpenApiResponse<SingerWiki>) -> Unit)?) =
        openApi.fetchSingerWiki(singerId, singerMid, function)


    /**
     * Nothing from this call is kept; any category ids later passed to
     * fetchAlbumListOfRankLongAudioByCategory come from the caller, not from a cache here.
     */
    override fun fetchCategoryOfRankLongAudio(function: ((OpenApiResponse<List<Category>>) -> Unit)?) = openApi.fetchCategoryOfRankLongAudio(function)


    /**
     * An empty categoryIdList is forwarded as is; the module does not treat it as meaning every
     * category.
     */
    override fun fetchAlbumListOfRankLongAudioByCategory(categoryIdList: List<Int>, function: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        openApi.fetchAlbumListOfRankLongAudioByCategory(categoryIdList, function)


    /**
     * The deprecation message names fetchAllRankGroup, which this class also routes to openApi;
     * Kotlin callers holding an OpenApiModule reference get a warning, but the call still forwards
     * normally.
     */
    @Deprecated(message = "fetchAllRankGroup(OpenApiCallback<OpenApiResponse<List<RankGroup>>>?)")
    override fun fetchRankDetailByCategory(categoryIdList: List<Int>, function: ((OpenApiResponse<Rank>) -> Unit)?) =
        openApi.fetchRankDetailByCategory(categoryIdList, function)


    override fun fetchRecentUpdateLongAudio(function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) = openApi.fetchRecentUpdateLongAudio(function)


    override fun fetchGuessLikeLongAudio(function: ((OpenApiResponse<List<Album>>) -> Unit)?) = openApi.fetchGuessLikeLongAudio(function)


    /**
     * Takes a non-null callback, unlike fetchCategoryOfFolder below, which takes a nullable
     * function; both go to openApi, and neither calls the other.
     */
    override fun fetchCategoryOfFolderList(callback: (OpenApiResponse<List<Category>>) -> Unit) =
        openApi.fetchCategoryOfFolderList(callback)


    /**
     * Takes a list of category ids plus paging; the deprecated fetchGetSongListSquare names this
     * method as its replacement.
     */
    override fun fetchFolderListByCategory(categoryIdList: List<Int>, page: Int, pageSize: Int, function: ((OpenApiResponse<List<Folder>>) -> Unit)?) =
        openApi.fetchFolderListByCategory(categoryIdList, page, pageSize, function)


    override fun fetchCategoryFilterOfLongAudio(categoryIdList: List<Int>, function: ((OpenApiResponse<List<Category>>) -> Unit)?) =
        openApi.fetchCategoryFilterOfLongAudio(categoryIdList, function)


    /**
     * categoryIdList and filterIdList are both List<Int> and adjacent, so swapping them compiles;
     * they are forwarded in declared order.
     */
    override fun fetchAlbumListOfLongAudioByCategory(
        categoryIdList: List<Int>,
        filterIdList: List<Int>,
        page: Int,
        pageSize: Int,
        sortType: Int,
        function: ((OpenApiResponse<List<Album>>) -> Unit)?
    ) = openApi.fetchAlbumListOfLongAudioByCategory(categoryIdList, filterIdList, page, pageSize, sortType, function)


    override fun fetchAlbumListOfRecommendLongAudioByCategory(categoryIdList: List<Int>, function: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        openApi.fetchAlbumListOfRecommendLongAudioByCategory(categoryIdList, function)


    override fun fetchCategoryOfLongAudio(function: ((OpenApiResponse<List<Category>>) -> Unit)?) = openApi.fetchCategoryOfLongAudio(function)


    override fun fetchCategoryOfRecommendLongAudio(function: ((OpenApiResponse<List<Category>>) -> Unit)?) =
        openApi.fetchCategoryOfRecommendLongAudio(function)


    /**
     * Carries the same replacement hint as fetchRankDetailByCategory and remains a plain forward
     * to openApi.
     */
    @Deprecated(message = "fetchAllRankGroup(OpenApiCallback<OpenApiResponse<List<RankGroup>>>?)")
    override fun fetchCategoryOfRank(function: ((OpenApiResponse<List<Category>>) -> Unit)?) = openApi.fetchCategoryOfRank(function)


    override fun fetchCategoryOfFolder(function: ((OpenApiResponse<List<Category>>) -> Unit)?) = openApi.fetchCategoryOfFolder(function)


    override fun fetchCategoryOfPublicRadio(function: ((OpenApiResponse<List<Category>>) -> Unit)?) = openApi.fetchCategoryOfPublicRadio(function)


    /**
     * filterId is nullable while categoryId is not; a null filterId is passed through rather than
     * defaulted.
     */
    override fun fetchNewAlbum(page: Int, pageSize: Int, categoryId: Int, filterId: Int?, function: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        openApi.fetchNewAlbum(page, pageSize, categoryId, filterId, function)


    /**
     * A null count is forwarded as null, leaving the number of songs to openApi;
     * fetchDailyRecommendSong treats its count the same way.
     */
    override fun fetchPersonalRecommendSong(count: Int?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchPersonalRecommendSong(count, function)


    /**
     * Three ways of naming the seed song are forwarded together; the module neither picks one nor
     * rejects a call where all three are null.
     */
    override fun fetchSimilarSong(songId: Long?, songMid: String?, songIds: List<Long>?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSimilarSong(songId, songMid, songIds, function)


    /**
     * id is a non-null Long here, as in fetchRecentPlayFolder and fetchRecentPlayAlbum.
     */
    override fun fetchRecentPlaySong(id: Long, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchRecentPlaySong(id, function)


    override fun fetchDailyRecommendSong(count: Int?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchDailyRecommendSong(count, function)


    /**
     * Page-number paging; fetchSongOfFolderWithSort below takes a passBack String and a count
     * instead, so callers cannot switch between the two by changing argument values alone.
     */
    override fun fetchSongOfFolderPage(folderId: String, page: Int, pageSize: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSongOfFolderPage(folderId, page, pageSize, function)


    /**
     * passBack is handed over verbatim and not remembered; the module keeps nothing between calls,
     * so continuing a listing depends entirely on what the caller passes each time.
     */
    override fun fetchSongOfFolderWithSort(folderId: String, passBack: String, count: Int, sortType: Int?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSongOfFolderWithSort(folderId, passBack, count, sortType, function)


    override fun fetchSongOfMyLikeFolder(passBack: String, count: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSongOfMyLikeFolder(passBack, count, function)


    override fun fetchSongOfAutoShow(function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) = openApi.fetchSongOfAutoShow(function)


    /**
     * The rank is chosen by rankType here, unlike fetchRankDetail, which takes a rankId; all three
     * Ints are forwarded in order.
     */
    override fun fetchSongOfRank(rankType: Int, page: Int, pageSize: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSongOfRank(rankType, page, pageSize, function)


    /**
     * The deprecation message is in escaped text; the forward itself still reaches openApi, and
     * fetchJustListenRadio and fetchRankList carry the same message.
     */
    @Deprecated(message = "\u540e\u53f0\u5df2\u4e0d\u518d\u7ef4\u62a4\uff0c\u8bf7\u52ff\u4f7f\u7528")
    override fun fetchSongOfPublicRadio(page: Int, num: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSongOfPublicRadio(page, num, function)


    @Deprecated(message = "\u540e\u53f0\u5df2\u4e0d\u518d\u7ef4\u62a4\uff0c\u8bf7\u52ff\u4f7f\u7528")
    override fun fetchJustListenRadio(function: ((OpenApiResponse<List<Radio>>) -> Unit)?) =
        openApi.fetchJustListenRadio(function)


    /**
     * type is the only selector and is forwarded unchecked.
     */
    override fun fetchSongsByType(type: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSongsByType(type, function)


    /**
     * The deprecation points to fetchFolderListByCategory, which takes a list of category ids and
     * no order String; here a single nullable categoryId and the order text are forwarded as
     * given.
     */
    @Deprecated(message = "\u8be5\u63a5\u53e3\u540e\u7eed\u4e0d\u518d\u7ef4\u62a4\uff0c\u8bf7\u6539\u7528 fetchFolderListByCategory ")
    override fun fetchGetSongListSquare(page: Int, pageSize: Int, order: String, categoryId: Int?, function: ((OpenApiResponse<List<Folder>>) -> Unit)?) =
        openApi.fetchGetSongListSquare(page, pageSize, order, categoryId, function)


    /**
     * Goes to innerApi. params may be null and refresh is forwarded as received, so any caching or
     * reload decision lies with innerApi.
     */
    override fun fetchAiListenTogetherRecSongs(id: Long, params: Map<String, String>?, refresh: Boolean, function: ((OpenApiResponse<AiListenTogetherRecSongs>) -> Unit)?) =
        innerApi.fetchAiListenTogetherRecSongs(id, params, refresh, function)


    /**
     * A null id is forwarded as null.
     */
    override fun fetchAiAccompanyRoles(id: Long?, function: ((OpenApiResponse<List<AIAccompanyRole>>) -> Unit)?) =
        innerApi.fetchAiAccompanyRoles(id, function)


    /**
     * The Dolby, Galaxy and Hires shelf sections share this shape and all go to openApi; only
     * fetchAreaSectionByShelfTypes adds an areaId. A null shelfTypes list is forwarded as null.
     */
    override fun fetchDolbySectionByShelfTypes(shelfTypes: List<Int>?, function: ((OpenApiResponse<Area>) -> Unit)?) =
        openApi.fetchDolbySectionByShelfTypes(shelfTypes, function)


    override fun fetchGalaxySectionByShelfTypes(shelfTypes: List<Int>?, function: ((OpenApiResponse<Area>) -> Unit)?) =
        openApi.fetchGalaxySectionByShelfTypes(shelfTypes, function)


    override fun fetchAreaSectionByShelfTypes(areaId: Int, shelfTypes: List<Int>?, function: ((OpenApiResponse<Area>) -> Unit)?) =
        openApi.fetchAreaSectionByShelfTypes(areaId, shelfTypes, function)


    @Deprecated(message = "\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Throws(InterruptedException::class)
    override fun getPartnerStatus(partnerAppId: String, partnerAccessToken: String, partnerUserId: String?) =
        openApi.getPartnerStatus(partnerAppId, partnerAccessToken, partnerUserId)


    /**
     * Returns openApi's answer directly with no cached copy, so each call asks the delegate again.
     */
    @Deprecated(message = "\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    override fun isPartnerBound() = openApi.isPartnerBound()


    @Deprecated(message = "\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    override fun fetchLegacyFlag(function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.fetchLegacyFlag(function)


    @Deprecated(message = "\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    override fun fetchLegacyFavorites(function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.fetchLegacyFavorites(function)


    @Deprecated(message = "\u4e0d\u5efa\u8bae\u4f7f\u7528")
    override fun checkLegacyFeature(callback: (OpenApiResponse<Boolean>) -> Unit) =
        openApi.checkLegacyFeature(callback)


    @Deprecated(message = "\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    @Throws(NoImplFoundException::class)
    override fun checkPartnerAccount(partnerAccountId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.checkPartnerAccount(partnerAccountId, function)


    /**
     * Carries the same partner deprecation as its neighbours but goes to innerApi, not openApi;
     * keep that route when regrouping partner methods. The name logoutSerer must match the
     * delegate's spelling.
     */
    @Deprecated(message = "\u6539\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u8bf7\u542f\u7528\u65b0\u63a5\u53e3 OpenApiSDK.getPartnerApi()")
    override fun logoutSerer(openId: String, accessToken: String, refreshToken: String, callback: (OpenApiResponse<Boolean>) -> Unit) =
        innerApi.logoutSerer(openId, accessToken, refreshToken, callback)

    /**
     * Synchronous; returns openApi's result directly.
     */
    override fun logoutLegacy() =
        openApi.logoutLegacy()


    override fun fetchPersonalFolder(function: ((OpenApiResponse<List<Folder>>) -> Unit)?) =
        openApi.fetchPersonalFolder(function)


    override fun fetchCollectedFolder(function: ((OpenApiResponse<List<Folder>>) -> Unit)?) =
        openApi.fetchCollectedFolder(function)


    override fun createFolder(folderName: String, function: ((OpenApiResponse<String>) -> Unit)?) =
        openApi.createFolder(folderName, function)


    override fun updateFolder(param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)?) =
        openApi.updateFolder(param, function)


    /**
     * addSongsToFolder takes full SongInfo objects, while addSongToFolderDetailed below takes
     * separate id, mid and type lists; the module converts neither form into the other.
     */
    override fun addSongsToFolder(folderId: String, songList: List<SongInfo>, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.addSongsToFolder(folderId, songList, function)


    /**
     * The three nullable lists are forwarded as given, with no check that their sizes match;
     * deleteSongFromFolder uses the same shape.
     */
    override fun addSongToFolderDetailed(folderId: String, songIds: List<Long>?, songMids: List<String>?, songTypes: List<String>?, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.addSongToFolderDetailed(folderId, songIds, songMids, songTypes, function)


    /**
     * A null list is forwarded as null, and the result is returned straight from openApi.
     */
    override fun joinSongIds(songList: List<SongInfo>?) =
        openApi.joinSongIds(songList)


    override fun getSongDescription(songInfo: SongInfo?) =
        openApi.getSongDescription(songInfo)


    /**
     * deleteFolders takes a list and deleteFolder a single id; each has its own forward, and
     * neither calls the other here.
     */
    override fun deleteFolders(folderId: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.deleteFolders(folderId, function)


    override fun deleteSongFromFolder(folderId: String, songIds: List<Long>?, songMids: List<String>?, songTypes: List<String>?, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.deleteSongFromFolder(folderId, songIds, songMids, songTypes, function)


    override fun collectFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.collectFolder(folderId, function)


    /**
     * Same split as deleteFolders: unCollectFolders takes a list and unCollectFolder one id, each
     * routed separately to openApi.
     */
    override fun unCollectFolders(folderIds: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.unCollectFolders(folderIds, function)


    override fun unCollectFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.unCollectFolder(folderId, function)


    /**
     * The callback receives a list of SongInfo rather than a Boolean, passed through without being
     * matched against the input list.
     */
    override fun reportSongs(songInfoList: List<SongInfo>, callback: (OpenApiResponse<List<SongInfo>>) -> Unit) =
        openApi.reportSongs(songInfoList, callback)


    /**
     * Goes to innerApi, whereas the deprecated fetchSongDetails, with the same list and
     * callback types, goes to openApi.
     */
    override fun refreshSongInfoBatchUrl(songInfoList: List<SongInfo>, b: Boolean, callback: (OpenApiResponse<List<SongInfo>>) -> Unit) =
        innerApi.refreshSongInfoBatchUrl(songInfoList, b, callback)


    @Deprecated(message = "\u4e0d\u5efa\u8bae\u4f7f\u7528")
    override fun fetchSongDetails(songList: List<SongInfo>, callback: (OpenApiResponse<List<SongInfo>>) -> Unit) =
        openApi.fetchSongDetails(songList, callback)


    /**
     * Ids and mids are both nullable and forwarded together; no check that at least one is
     * present.
     */
    override fun fetchSongsByIdsAndMids(ids: List<Long>?, mids: List<String>?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSongsByIdsAndMids(ids, mids, function)


    override fun fetchBannerConfig(function: ((OpenApiResponse<List<Banner>>) -> Unit)?) =
        openApi.fetchBannerConfig(function)


    override fun fetchOperationsInfo(callback: (OpenApiResponse<OperationsInfo>) -> Unit) =
        openApi.fetchOperationsInfo(callback)


    /**
     * The only callback in this class that receives a bare Pair instead of an OpenApiResponse. cmd
     * and expires are passed without checks, so an expires of zero or below reaches innerApi as
     * is.
     */
    override fun fetchSignedUrl(songId: Long, cmd: String, expires: Long, callback: (Pair<Long, String>) -> Unit) =
        innerApi.fetchSignedUrl(songId, cmd, expires, callback)


    override fun canTryPlayDolbyQuality(function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.canTryPlayDolbyQuality(function)


    override fun canTryPlayExcellentQuality(function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.canTryPlayExcellentQuality(function)


    /**
     * Two overloads share this name: this one takes a quality Int, the later one a from Int and a
     * nullable SoundEffectInfo. Kotlin picks by argument count, and both go to innerApi.
     */
    override fun trySuperQuality(quality: Int, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        innerApi.trySuperQuality(quality, function)


    /**
     * The callback gets a Pair of SongListItem and its songs for the requested page; the
     * deprecated fetchCustomSongListItemDetail delivers only the song list.
     */
    override fun fetchCustomSceneSongList(
        itemId: String,
        itemType: Int,
        scene: String,
        page: Int,
        pageSize: Int,
        callback: (OpenApiResponse<Pair<SongListItem, List<SongInfo>>>) -> Unit
    ) = openApi.fetchCustomSceneSongList(itemId, itemType, scene, page, pageSize, callback)


    /**
     * The module keeps nothing from this call, so the authCode later given to
     * pollQrCodeLoginResult must come from the caller.
     */
    override fun getLoginQrCode(source: String?, function: ((OpenApiResponse<LoginQRCode>) -> Unit)?) =
        openApi.getLoginQrCode(source, function)


    /**
     * Each call is a single forward; the module neither repeats it nor stops it, so any polling
     * loop and its timing belong to the caller.
     */
    override fun pollQrCodeLoginResult(authCode: String, function: ((OpenApiResponse<String>) -> Unit)?) =
        openApi.pollQrCodeLoginResult(authCode, function)


    /**
     * Phone number and verify code go to innerApi without format checks.
     */
    override fun fetchPhoneLoginInfo(phoneNumber: String, verifyCode: String, callback: (OpenApiResponse<PhoneLoginInfo>) -> Unit) =
        innerApi.fetchPhoneLoginInfo(phoneNumber, verifyCode, callback)


    /**
     * Synchronous forward to openApi; clearLyricCache is a separate call and is not invoked from
     * here.
     */
    override fun clearCache() =
        openApi.clearCache()


    /**
     * fetchUploadPicQRCode, fetchLoopQRCodeStatus and uploadDiyPic share no state in this class;
     * any qrCode or code used by the later two is supplied by the caller.
     */
    override fun fetchUploadPicQRCode(function: ((OpenApiResponse<UploadPicQRData>) -> Unit)?) =
        openApi.fetchUploadPicQRCode(function)


    override fun fetchLoopQRCodeStatus(qrCode: String, function: ((OpenApiResponse<UploadPicQRStatusData>) -> Unit)?) =
        openApi.fetchLoopQRCodeStatus(qrCode, function)


    /**
     * type, code and data are forwarded unchanged; data is a String, so any encoding of the
     * picture happens before this call.
     */
    override fun uploadDiyPic(type: Int, code: String, data: String, function: ((OpenApiResponse<String>) -> Unit)?) =
        openApi.uploadDiyPic(type, code, data, function)


    /**
     * Synchronous, keyed only by the numeric songId, with the result coming straight from openApi.
     */
    override fun getLyricTextById(songId: Long) =
        openApi.getLyricTextById(songId)


    /**
     * Song id types differ by method: this one takes songId as Long?, fetchAllLyricMap and
     * getLyricKey take String?, and fetchLyricImages a non-null Long. No conversion is made here,
     * so callers must supply the matching type.
     */
    override fun fetchAllLyric(songId: Long?, songMid: String?, function: ((OpenApiResponse<Lyric>) -> Unit)?) =
        openApi.fetchAllLyric(songId, songMid, function)


    override fun fetchAllLyricMap(songId: String?, songMid: String?, function: ((OpenApiResponse<Map<Int, String>>) -> Unit)?) =
        openApi.fetchAllLyricMap(songId, songMid, function)


    override fun getLyricKey(songId: String?, songMid: String?) =
        openApi.getLyricKey(songId, songMid)

    /**
     * The callback gets a Pair of String and Long; type is forwarded without a range check.
     */
    override fun fetchLyricByType(songId: Long?, songMid: String?, type: Int, function: ((OpenApiResponse<Pair<String, Long>>) -> Unit)?) =
        openApi.fetchLyricByType(songId, songMid, type, function)

    /**
     * Written with a block body, so this override returns Unit whatever openApi.fetchLyricText
     * returns, unlike the expression-bodied forwards around it, whose return types follow the
     * delegate.
     */
    override fun fetchLyricText(songId: Long?, songMid: String?, function: ((OpenApiResponse<String>) -> Unit)?) {
        openApi.fetchLyricText(songId, songMid, function)
    }


    override fun fetchLyricStyleById(id: Long?, function: ((OpenApiResponse<PlayerStyleData>) -> Unit)?) =
        openApi.fetchLyricStyleById(id, function)


    /**
     * The add flag is not inspected here; the three lists are non-null and sent as given, with no
     * check that their sizes match.
     */
    override fun operSongOfMyLikeSongList(add: Boolean, songIds: List<Long>, songMids: List<String>, songTypes: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.operSongOfMyLikeSongList(add, songIds, songMids, songTypes, function)


    override fun fetchRecentPlayFolder(id: Long, function: ((OpenApiResponse<List<Folder>>) -> Unit)?) =
        openApi.fetchRecentPlayFolder(id, function)


    override fun fetchRecentPlayAlbum(id: Long, function: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        openApi.fetchRecentPlayAlbum(id, function)


    override fun fetchRecentPlayLongAudio(function: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        openApi.fetchRecentPlayLongAudio(function)


    /**
     * fetchStyleList, fetchPlayerStyleList and fetchPlayerImmersiveLyricList share page and
     * pageSize paging and all go to openApi.
     */
    override fun fetchStyleList(page: Int, pageSize: Int, function: ((OpenApiResponse<List<AppStyleData>>) -> Unit)?) =
        openApi.fetchStyleList(page, pageSize, function)


    override fun fetchStyleById(id: Long?, function: ((OpenApiResponse<AppStyleData>) -> Unit)?) =
        openApi.fetchStyleById(id, function)


    override fun fetchLikeListLongAudio(function: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        openApi.fetchLikeListLongAudio(function)


    /**
     * The add flag is forwarded without branching; collectAlbum and collectSinger follow the same
     * pattern with String and Int id lists.
     */
    override fun collectLongAudioSong(add: Boolean, songIdList: List<Long>, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.collectLongAudioSong(add, songIdList, function)


    /**
     * Paged with page and pageSize; fetchCollectedAlbum later adds an order Int, and the two
     * remain separate forwards.
     */
    override fun fetchCollectedAlbums(page: Int, pageSize: Int, function: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        openApi.fetchCollectedAlbums(page, pageSize, function)


    override fun fetchCollectedSinger(page: Int, pageSize: Int, function: ((OpenApiResponse<List<Singer>>) -> Unit)?) =
        openApi.fetchCollectedSinger(page, pageSize, function)


    /**
     * The message names reportRecentPlay, which takes resId as a String where this method takes
     * songId as a Long; the module converts neither into the other.
     */
    @Deprecated(message = "\u8bf7\u4f7f\u7528reportRecentPlay(String, Int, OpenApiCallback<OpenApiResponse<Boolean>>?)")
    override fun reportRecentPlaySongId(songId: Long, type: Int, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.reportRecentPlaySongId(songId, type, function)


    override fun reportRecentPlay(resId: String, type: Int, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.reportRecentPlay(resId, type, function)


    /**
     * type comes first here, unlike reportRecentPlay where it follows resId; the ids list is
     * forwarded unchanged.
     */
    override fun reportRecentPlayBatch(type: Int, ids: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.reportRecentPlayBatch(type, ids, function)


    override fun reportCustomScenePlay(songId: String?, itemId: String?, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.reportCustomScenePlay(songId, itemId, function)


    /**
     * The module adds nothing to createOrderParams before openApi sees it.
     */
    override fun createCashierOrder(createOrderParams: CashierCreateOrderParams, callback: (OpenApiResponse<CashierOrderInfo>) -> Unit) =
        openApi.createCashierOrder(createOrderParams, callback)


    /**
     * productId is nullable, while payType and payFrom are adjacent Ints, so their order matters
     * when editing.
     */
    override fun fetchCheckoutUrl(productId: String?, payType: Int, payFrom: Int, callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit) =
        openApi.fetchCheckoutUrl(productId, payType, payFrom, callback)


    override fun checkRenewal(callback: (OpenApiResponse<CheckNeedRenewalInfo>) -> Unit) =
        openApi.checkRenewal(callback)


    /**
     * createGreenOrder and queryGreenOrder both take matchId; no match or order id is stored in
     * this class, so the query needs both values from the caller.
     */
    override fun createGreenOrder(matchId: String, openId: String, deviceInfo: Int, function: ((OpenApiResponse<String>) -> Unit)?) =
        openApi.createGreenOrder(matchId, openId, deviceInfo, function)


    override fun queryGreenOrder(matchId: String, orderId: String, function: ((OpenApiResponse<OrderInfo>) -> Unit)?) =
        openApi.queryGreenOrder(matchId, orderId, function)


    /**
     * fetchGreenMemberInformation and fetchPartnerMemberInformation return VipInfo from openApi,
     * while fetchVipInfo, with the same response type, is routed to innerApi.
     */
    override fun fetchGreenMemberInformation(function: ((OpenApiResponse<VipInfo>) -> Unit)?) =
        openApi.fetchGreenMemberInformation(function)


    override fun fetchIotMemberInformation(function: ((OpenApiResponse<IotVipInfo>) -> Unit)?) =
        openApi.fetchIotMemberInformation(function)


    override fun fetchPartnerMemberInformation(function: ((OpenApiResponse<VipInfo>) -> Unit)?) =
        openApi.fetchPartnerMemberInformation(function)


    override fun fetchVipInfo(function: ((OpenApiResponse<VipInfo>) -> Unit)?) =
        innerApi.fetchVipInfo(function)


    /**
     * mids may be null but ids may not; both go to innerApi unchanged. reportDownloadQuota, also
     * on innerApi, takes a single songId instead.
     */
    override fun fetchDownloadQuota(mids: List<String>?, ids: List<Long>, callback: (OpenApiResponse<DownloadQuotaInfo>) -> Unit) =
        innerApi.fetchDownloadQuota(mids, ids, callback)


    override fun fetchBuyRecord(page: Int, pageSize: Int, function: ((OpenApiResponse<BuyResult>) -> Unit)?) =
        openApi.fetchBuyRecord(page, pageSize, function)


    /**
     * The status arrives as an Int inside OpenApiResponse; the module does not map it to anything
     * else.
     */
    override fun fetchOrderStatus(orderId: String, callback: (OpenApiResponse<Int>) -> Unit) =
        openApi.fetchOrderStatus(orderId, callback)


    @Deprecated(message = "\u4e0d\u5efa\u8bae\u4f7f\u7528")
    override fun fetchFreeListenInfo(callback: (OpenApiResponse<FreeListenInfo>) -> Unit) =
        openApi.fetchFreeListenInfo(callback)


    override fun fetchFreeListenInfoList(callback: (OpenApiResponse<List<FreeListenInfo>>) -> Unit) =
        openApi.fetchFreeListenInfoList(callback)


    /**
     * Five free-time openers follow, keyed by song, AppStyleData, PlayerStyleData, play-style id
     * String or style id String, and all of them go to openApi.
     */
    override fun openFreeLimitedTime(songId: Long?, songMid: String?, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.openFreeLimitedTime(songId, songMid, function)


    override fun openFreeLimitedTimeByStyle(styleData: AppStyleData, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.openFreeLimitedTimeByStyle(styleData, function)


    /**
     * One of two openFreeLimitedTimeByPlayStyle overloads: this one takes PlayerStyleData, the
     * next a String styleId; Kotlin chooses by the static type of the first argument.
     */
    override fun openFreeLimitedTimeByPlayStyle(playerStyleData: PlayerStyleData, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.openFreeLimitedTimeByPlayStyle(playerStyleData, function)


    override fun openFreeLimitedTimeByPlayStyle(styleId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.openFreeLimitedTimeByPlayStyle(styleId, function)


    override fun openFreeLimitedTimeByStyleId(styleId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.openFreeLimitedTimeByStyleId(styleId, function)


    /**
     * Declares NoImplFoundException for Java callers; any such exception from openApi passes
     * through uncaught.
     */
    @Throws(NoImplFoundException::class)
    override fun openFreeLimitedTimeAuth(authType: Int, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.openFreeLimitedTimeAuth(authType, function)


    override fun getFreeLimitedTimeProfitInfo(profitType: Int, function: ((OpenApiResponse<ProfitInfo>) -> Unit)?) =
        openApi.getFreeLimitedTimeProfitInfo(profitType, function)


    /**
     * voiceSearch and voiceSearchWithSlots take a reportSearchId that voiceSearchWithMap lacks;
     * otherwise the three forward the same fields, with slots as a Map or as a List of
     * MusicSkillSlotItem.
     */
    override fun voiceSearch(text: String?, slots: Map<String, String>?, extraData: String?, deviceId: Long?, resultType: Int, reportSearchId: String, function: ((OpenApiResponse<MusicSkillResult>) -> Unit)?) =
        openApi.voiceSearch(text, slots, extraData, deviceId, resultType, reportSearchId, function)


    override fun voiceSearchWithSlots(text: String?, slots: List<MusicSkillSlotItem>?, extraData: String?, deviceId: Long?, resultType: Int, reportSearchId: String, function: ((OpenApiResponse<MusicSkillResult>) -> Unit)?) =
        openApi.voiceSearchWithSlots(text, slots, extraData, deviceId, resultType, reportSearchId, function)


    override fun voiceSearchWithMap(text: String?, slots: Map<String, String>?, extraData: String?, deviceId: Long?, resultType: Int, function: ((OpenApiResponse<MusicSkillResult>) -> Unit)?) =
        openApi.voiceSearchWithMap(text, slots, extraData, deviceId, resultType, function)


    /**
     * musicSkill is overloaded on slots: a Map here, a List of MusicSkillSlotItem next. Because
     * both are nullable, a caller passing a bare null literal for slots gets an ambiguity error
     * and must give a typed value.
     */
    override fun musicSkill(text: String?, slots: Map<String, String>?, extraData: String?, deviceId: Long?, resultType: Int, function: ((OpenApiResponse<String>) -> Unit)?) =
        openApi.musicSkill(text, slots, extraData, deviceId, resultType, function)


    override fun musicSkill(text: String?, slots: List<MusicSkillSlotItem>?, extraData: String?, deviceId: Long?, resultType: Int, function: ((OpenApiResponse<String>) -> Unit)?) =
        openApi.musicSkill(text, slots, extraData, deviceId, resultType, function)


    override fun fetchOtherPlatListeningList(function: ((OpenApiResponse<OtherPlatListeningList>) -> Unit)?) =
        openApi.fetchOtherPlatListeningList(function)


    /**
     * Takes full SongInfo objects, like refreshSongInfoBatchUrl, and is likewise routed to
     * innerApi.
     */
    override fun fetchSongInfoLite(songList: List<SongInfo>, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        innerApi.fetchSongInfoLite(songList, function)


    /**
     * Token and login steps are split between the delegates. getToken, verifyAccessToken,
     * fetchPhoneLoginInfo, fetchDeviceLoginAuthAccessToken, fetchOAuthAccessToken,
     * fetchPartnerLoginAuthAccessToken and checkAuthStatus go to innerApi. getLoginQrCode,
     * pollQrCodeLoginResult and pollQrCodeBindResult go to openApi.
     */
    override fun getToken(code: String, callback: ((OpenApiResponse<String>) -> Unit)?) =
        innerApi.getToken(code, callback)


    override fun verifyAccessToken(openid: String, callback: (OpenApiResponse<Boolean>) -> Unit) =
        innerApi.verifyAccessToken(openid, callback)


    /**
     * Goes to openApi, although the token methods on either side of it go to innerApi.
     */
    override fun fetchFreeLoginSongInfo(songId: Long, songToken: String, callback: (OpenApiResponse<SongInfo>) -> Unit) =
        openApi.fetchFreeLoginSongInfo(songId, songToken, callback)


    override fun pollQrCodeBindResult(phoneToken: String, authCode: String, function: ((OpenApiResponse<String>) -> Unit)?) =
        openApi.pollQrCodeBindResult(phoneToken, authCode, function)


    /**
     * Sends a raw Gson JsonObject to innerApi and hands back the JsonObject response; the module
     * does not read either.
     */
    override fun postJsonRequest(requestBody: JsonObject, callback: (OpenApiResponse<JsonObject>) -> Unit) =
        innerApi.postJsonRequest(requestBody, callback)


    /**
     * songId is required but songMid optional; the map passed to the callback is keyed by String.
     */
    override fun fetchLyricImages(songId: Long, songMid: String?, function: ((OpenApiResponse<Map<String, List<LyricImage>>>) -> Unit)?) =
        openApi.fetchLyricImages(songId, songMid, function)


    @Deprecated(message = "\u63a5\u53e3\u5df2\u7ecf\u5e9f\u5f03\uff0c\u4e0d\u5728\u7ef4\u62a4\uff0c\u8bf7\u4e0d\u8981\u4f7f\u7528")
    override fun fetchSongOfJustListenRadio(songNum: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSongOfJustListenRadio(songNum, function)


    /**
     * Exchanges a code on innerApi, as getToken and fetchOAuthAccessToken do with theirs.
     */
    override fun fetchDeviceLoginAuthAccessToken(code: String, function: ((OpenApiResponse<String>) -> Unit)?) =
        innerApi.fetchDeviceLoginAuthAccessToken(code, function)


    override fun fetchPlayerStyleById(id: Long?, function: ((OpenApiResponse<PlayerStyleData>) -> Unit)?) =
        openApi.fetchPlayerStyleById(id, function)


    override fun collectAlbum(add: Boolean, albumIdList: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.collectAlbum(add, albumIdList, function)


    override fun fetchMusicTherapyTrack(id: Int, function: ((OpenApiResponse<MusicTherapyTrackData>) -> Unit)?) =
        innerApi.fetchMusicTherapyTrack(id, function)


    override fun fetchFolderDetail(folderId: String, function: ((OpenApiResponse<Folder>) -> Unit)?) =
        openApi.fetchFolderDetail(folderId, function)


    /**
     * Synchronous parse of a JSON string through openApi; a null result is returned as null, with
     * no fallback.
     */
    override fun getSongInfo(json: String): SongInfo? =
        openApi.getSongInfo(json)


    override fun collectSinger(add: Boolean, singerIdList: List<Int>, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.collectSinger(add, singerIdList, function)


    /**
     * The callback precedes refresh in this signature, the reverse of most methods here; both are
     * forwarded in that order.
     */
    override fun fetchUserInfo(function: ((OpenApiResponse<UserInfo>) -> Unit)?, refresh: Boolean) =
        openApi.fetchUserInfo(function, refresh)


    override fun fetchSongInfoBatchUrl(ids: List<Long>?, mids: List<String>?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        innerApi.fetchSongInfoBatchUrl(ids, mids, function)


    /**
     * songId is a String here and lyricId a Long; all six values go to openApi without checks.
     */
    override fun fetchLyricEffectAndMirInfo(songId: String, lyricId: Long, languageType: String, version: Long, specialType: String, function: ((OpenApiResponse<EffectAndMirInfo>) -> Unit)?) =
        openApi.fetchLyricEffectAndMirInfo(songId, lyricId, languageType, version, specialType, function)


    /**
     * Both strings may be null and are forwarded as null.
     */
    override fun submitLyric(localString: String?, trustString: String?) =
        openApi.submitLyric(localString, trustString)


    /**
     * fetchHotSingerListWithRecommendSinger, fetchHotSingerList and fetchHotSingerListWithFilter
     * all take area and sex; only the first and last take genre, and only the last takes a sort
     * String.
     */
    override fun fetchHotSingerListWithRecommendSinger(area: Int, sex: Int, genre: Int, page: Int, function: ((OpenApiResponse<HotSingerWithRecommend>) -> Unit)?) =
        openApi.fetchHotSingerListWithRecommendSinger(area, sex, genre, page, function)


    override fun fetchPublicRadioListByCategory(categoryIdList: List<Int>, function: ((OpenApiResponse<List<Radio>>) -> Unit)?) =
        openApi.fetchPublicRadioListByCategory(categoryIdList, function)


    /**
     * The common config comes from innerApi, whereas the cashier gears below come from openApi.
     */
    override fun fetchCommonConfig(callback: (OpenApiResponse<CommonConfig>) -> Unit) =
        innerApi.fetchCommonConfig(callback)


    override fun fetchCashierGears(callback: (OpenApiResponse<CashierGears>) -> Unit) =
        openApi.fetchCashierGears(callback)


    /**
     * Like getSongInfo, but for lists: a null result passes through unchanged.
     */
    override fun searchSongs(json: String): List<SongInfo>? =
        openApi.searchSongs(json)


    /**
     * size and order are adjacent Ints; keep their order when editing.
     */
    override fun fetchCollectedAlbum(page: Int, size: Int, order: Int, function: ((OpenApiResponse<List<Album>>) -> Unit)?) =
        openApi.fetchCollectedAlbum(page, size, order, function)


    override fun fetchOAuthAccessToken(authCode: String, function: ((OpenApiResponse<String>) -> Unit)?) =
        innerApi.fetchOAuthAccessToken(authCode, function)


    /**
     * The music therapy list and fetchMusicTherapyTrack both go to innerApi.
     */
    override fun fetchMusicTherapyList(function: ((OpenApiResponse<MusicTherapyListData>) -> Unit)?) =
        innerApi.fetchMusicTherapyList(function)


    /**
     * Four String credentials in a row are forwarded by position; since they share a type, a swap
     * compiles without warning.
     */
    override fun fetchPartnerLoginAuthAccessToken(partnerId: String, openId: String, accessToken: String, uin: String, function: ((OpenApiResponse<String>) -> Unit)?) =
        innerApi.fetchPartnerLoginAuthAccessToken(partnerId, openId, accessToken, uin, function)


    override fun fetchSongListItems(callback: (OpenApiResponse<List<SongListItem>>) -> Unit) =
        openApi.fetchSongListItems(callback)


    // Runs the callback based request and returns its response synchronously
    override fun <dataType> executeRequest(block: (OpenApi, (OpenApiResponse<dataType>) -> Unit) -> Unit): OpenApiResponse<dataType> =
        openApi.executeRequest(block)


    /**
     * WorkerThread is a lint check only; this forward does no thread switching, so innerApi's work
     * runs on whichever thread calls it. force is passed as given.
     */
    @WorkerThread
    override fun getCdnConfig(force: Boolean): CdnJsonData? =
        innerApi.getCdnConfig(force)


    /**
     * Synchronous toggle on innerApi; the module keeps no copy of the flag.
     */
    override fun setCdnEnabled(enable: Boolean) =
        innerApi.setCdnEnabled(enable)


    /**
     * The spread operator re-expands the vararg array into separate arguments, so
     * buildHeaders("a", "b") arrives as a two-element array and reaches innerApi as two arguments,
     * and a call with no cookies passes none. Without the star, the array would not match the
     * String vararg. RestrictTo limits callers to the same library through lint.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    override fun buildHeaders(vararg cookie: String): Map<String, String>? =
        innerApi.buildHeaders(*cookie)


    /**
     * Reports one song on innerApi; type is forwarded without a range check.
     */
    override fun reportDownloadQuota(songId: Long, type: Int, callback: (OpenApiResponse<ReportDownloadQuotaResp>) -> Unit) =
        innerApi.reportDownloadQuota(songId, type, callback)


    /**
     * The message points to fetchCustomSceneSongList, which takes the same itemId, itemType, page
     * and pageSize but adds a scene String.
     */
    @Deprecated(message = "\u6682\u65f6\u4e0d\u7528\u4f7f\u7528\uff0c\u7edf\u4e00\u4f7f\u7528[fetchCustomSceneSongList]\u63a5\u53e3")
    override fun fetchCustomSongListItemDetail(itemId: String, itemType: Int, page: Int, pageSize: Int, callback: (OpenApiResponse<List<SongInfo>>) -> Unit) =
        openApi.fetchCustomSongListItemDetail(itemId, itemType, page, pageSize, callback)


    @Deprecated(message = "\u540e\u53f0\u5df2\u4e0d\u518d\u7ef4\u62a4\uff0c\u8bf7\u52ff\u4f7f\u7528")
    override fun fetchRankList(callback: (OpenApiResponse<List<Rank>>) -> Unit) =
        openApi.fetchRankList(callback)


    /**
     * Synchronous, like getCdnConfig, and under the same WorkerThread rule. The nullable
     * session is passed back without a fallback.
     */
    @WorkerThread
    override fun getSession(): GetSession? =
        innerApi.getSession()


    override fun fetchSoundEffectConfig(function: ((OpenApiResponse<List<SoundEffectItem>>) -> Unit)?) =
        openApi.fetchSoundEffectConfig(function)


    /**
     * albumId and itemId are both Strings and are forwarded in that order.
     */
    override fun reportRecentPlayLongAudio(albumId: String, itemId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.reportRecentPlayLongAudio(albumId, itemId, function)


    /**
     * Second trySuperQuality overload; a null soundEffectInfo is forwarded as null.
     */
    override fun trySuperQuality(from: Int, soundEffectInfo: ProfitInfo.SoundEffectInfo?, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        innerApi.trySuperQuality(from, soundEffectInfo, function)


    /**
     * Paged, while fetchGetAiSongList below takes no paging; both deliver Folder lists from
     * openApi.
     */
    override fun fetchAllTypeAiSongList(page: Int, pageSize: Int, function: ((OpenApiResponse<List<Folder>>) -> Unit)?) =
        openApi.fetchAllTypeAiSongList(page, pageSize, function)


    override fun fetchPlayerStyleList(page: Int, pageSize: Int, function: ((OpenApiResponse<List<PlayerStyleData>>) -> Unit)?) =
        openApi.fetchPlayerStyleList(page, pageSize, function)


    override fun fetchGetAiSongList(function: ((OpenApiResponse<List<Folder>>) -> Unit)?) =
        openApi.fetchGetAiSongList(function)


    /**
     * Only openApi is released here. innerApi receives no call from this method, so any teardown
     * it needs is not triggered by clearLyricCache().
     */
    override fun clearLyricCache() =
        openApi.clearLyricCache()


    override fun fetchWeatherInfo(function: ((OpenApiResponse<WeatherInfoData>) -> Unit)?) =
        openApi.fetchWeatherInfo(function)


    /**
     * Picks a rank by rankId with paging, unlike the deprecated category-based rank calls.
     */
    override fun fetchRankDetail(rankId: Int, page: Int, pageSize: Int, function: ((OpenApiResponse<Rank>) -> Unit)?) =
        openApi.fetchRankDetail(rankId, page, pageSize, function)


    override fun getEditFolderTags(function: ((OpenApiResponse<List<FolderTagCategory>>) -> Unit)?) =
        openApi.getEditFolderTags(function)


    override fun deleteFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) =
        openApi.deleteFolder(folderId, function)


    /**
     * Either id may be null; no check that one is present.
     */
    override fun fetchOtherVersionSongs(songId: Long?, songMid: String?, function: ((OpenApiResponse<List<OtherVerSong>>) -> Unit)?) =
        openApi.fetchOtherVersionSongs(songId, songMid, function)


    override fun fetchHotSingerList(area: Int, sex: Int, page: Int, pageSize: Int, function: ((OpenApiResponse<List<Singer>>) -> Unit)?) =
        openApi.fetchHotSingerList(area, sex, page, pageSize, function)


    /**
     * appid, openId and authCode are all Strings, so their order matters; they go to innerApi as
     * given.
     */
    override fun checkAuthStatus(appid: String, openId: String, authCode: String, callback: (OpenApiResponse<Boolean>) -> Unit) =
        innerApi.checkAuthStatus(appid, openId, authCode, callback)


    /**
     * ReplaceWith gives IDEs a rewrite template; the deprecation only warns, so this call still
     * forwards page and pageSize to openApi.
     */
    @Deprecated(
        message = "\u8be5\u63a5\u53e3\u5728\u8bf7\u6c42\u7ffb\u9875\u6570\u636e\u65f6\uff0c\u53ef\u80fd\u5b58\u5728\u6570\u636e\u4e22\u5931\u7684\u95ee\u9898\uff0c\u4e0d\u63a8\u8350\u4f7f\u7528",
        replaceWith = ReplaceWith(expression = "fetchSongOfFolder(folderId, passBack, count, source, callback)")
    )
    override fun fetchSongOfFolder2(folderId: String, page: Int, pageSize: Int, source: Int?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) =
        openApi.fetchSongOfFolder2(folderId, page, pageSize, source, function)


    /**
     * Same parameters and response type as the deprecated fetchHomepageRecommendation below, and
     * both use openApi.
     */
    override fun fetchHomepageRecommendationWithSongInfo(types: List<Long>, function: ((OpenApiResponse<HomepageRecommendation>) -> Unit)?) =
        openApi.fetchHomepageRecommendationWithSongInfo(types, function)


    /**
     * Synchronous Long straight from openApi; nothing is cached here.
     */
    override fun getLyricVersion(): Long =
        openApi.getLyricVersion()


    override fun fetchHotSingerListWithFilter(area: Int, sex: Int, genre: Int, sort: String, page: Int, function: ((OpenApiResponse<List<Singer>>) -> Unit)?) =
        openApi.fetchHotSingerListWithFilter(area, sex, genre, sort, page, function)


    /**
     * Forwards like the Dolby and Galaxy shelf sections; shelfTypes may be null.
     */
    override fun fetchHiresSectionByShelfTypes(shelfTypes: List<Int>?, function: ((OpenApiResponse<Area>) -> Unit)?) =
        openApi.fetchHiresSectionByShelfTypes(shelfTypes, function)


    /**
     * The method named in the deprecation messages of fetchRankDetailByCategory and
     * fetchCategoryOfRank.
     */
    override fun fetchAllRankGroup(function: ((OpenApiResponse<List<RankGroup>>) -> Unit)?) =
        openApi.fetchAllRankGroup(function)


    override fun fetchPlayerImmersiveLyricList(page: Int, pageSize: Int, function: ((OpenApiResponse<List<PlayerStyleData>>) -> Unit)?) =
        openApi.fetchPlayerImmersiveLyricList(page, pageSize, function)


    @Deprecated(message = "\u4f7f\u7528[fetchHomepageRecommendationWithSongInfo]\u65b9\u6cd5\u62ff\u5230songInfo")
    override fun fetchHomepageRecommendation(types: List<Long>, function: ((OpenApiResponse<HomepageRecommendation>) -> Unit)?) =
        openApi.fetchHomepageRecommendation(types, function)


    /**
     * type and businessTaskId go unchanged to openApi.
     */
    override fun fetchMaskDiagram(type: Int, businessTaskId: String, function: ((OpenApiResponse<MaskDiagramData>) -> Unit)?) =
        openApi.fetchMaskDiagram(type, businessTaskId, function)

}
