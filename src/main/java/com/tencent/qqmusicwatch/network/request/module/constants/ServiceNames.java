/*
 * Holds string constants naming backend services, their methods and their parameter keys. The
 * top-level fields are name prefixes, and each nested interface pairs a service name with the
 * method name or names called on it. These pairs fit the module and method arguments of
 * ModuleRequestHelper.buildRequestWithParams. All fields are compile-time constants, since
 * interface fields are implicitly public, static and final.
 */
package com.tencent.qqmusicwatch.network.request.module.constants;

@SuppressWarnings("WeakerAccess")
public interface ServiceNames {
    String runRadioPrefix = "RunRadio.";
    String musicPrefix = "music.";
    String mvServicePrefix = "MvService.";
    String rcMusicPrefix = "rcmusic.";
    String trackInfoPrefix = "track_info.";
    String weiyunMusicPrefix = "WeiyunMusic.";
    String playlistPrefix = "playlist.";
    String userInfoPrefix = "userInfo.";
    String viewActionPrefix = "ViewAction.";
    String uniteConfigPrefix = "UniteConfig.";
    String portalPrefix = "portal.";
    String vipCenterPrefix = "VipCenter.";
    /**
     * Unlike the prefix fields above, this is a complete service name with no trailing dot.
     */
    String bigDayAdvertServer = "BigDay.BigDayAdvertServer";
    String vkeyPrefix = "vkey.";
    String assetPrefix = "Asset.";
    String lullabyPrefix = "lullaby.";
    String concernPrefix = "Concern.";
    String liveRadioPrefix = "live_radio.";
    String featurePrefix = "Feature.";
    String musichallPrefix = "musichall.";
    String abtestPrefix = "abtest.";
    String vipOrderPrefix = "VipOrder.";
    String musichallVipPrefix = "MusichallVip.";
    String qqmusicLiveShowPrefix = "qqmusic.liveShow.";
    String liveShowPrefix = "liveShow.";
    String musicLivePrefix = "music_live.";
    String personalPrefix = "Personal.";

    @SuppressWarnings("unused")
    interface TrackInfoService {
        /**
         * Built from the prefix, so this evaluates to "track_info.UniformRuleCtrlServer"; changing
         * trackInfoPrefix changes it too.
         */
        String serviceName = trackInfoPrefix + "UniformRuleCtrlServer";
        String methodName = "GetTrackInfo";
    }

    @SuppressWarnings("unused")
    interface RadioTrackService {
        /**
         * Written without any dotted prefix, unlike the other service names here.
         */
        String serviceName = "mb_track_radio_svr";
        String methodName = "get_radio_track";
    }

    @SuppressWarnings("unused")
    interface CdnDispatchService {
        String serviceName = "CDN.SrfCdnDispatchServer";
        String methodName = "GetCdnDispatch";

        // keys
        String guidKey = "guid";
        String uidKey = "uid";
        String cmdKey = "cmd";
    }

    @SuppressWarnings("unused")
    interface DownUrlService {
        /**
         * Spelled out as a literal; it equals vkeyPrefix + "GetDownUrlServer", but editing
         * vkeyPrefix will not change it.
         */
        String serviceName = "vkey.GetDownUrlServer";
        String methodName = "CgiGetDownUrl";
    }

    @SuppressWarnings("unused")
    interface VkeyService {
        String serviceName = "vkey.GetVkeyServer";
        String methodName = "CgiGetVkey";
    }

    @SuppressWarnings("unused")
    interface OpenIdService {
        String serviceName = "OpenId.OpenIdServer";
        /**
         * One service with several method names, so the caller picks the method constant that
         * matches the call.
         */
        String checkTokenMethod = "CheckToken";
        String checkAuthCodeMethod = "CheckAuthCode";
        String authMethod = "Auth";
        String qrcodeAuthMethod = "QrcodeAuth";
        String validAppMethod = "ValidApp";
    }

    @SuppressWarnings("unused")
    interface PlayListCategoryService {
        String serviceName = "playlist.PlayListCategoryServer";
        String methodName = "get_category_playtrack";
    }

    @SuppressWarnings("unused")
    interface DissListService {
        /**
         * A literal that begins with the same text as runRadioPrefix, without being derived from
         * it.
         */
        String serviceName = "RunRadio.RunRadioServerServer";
        String methodName = "get_disslist_by_classifyid";

        // params
        String classifyIdKey = "classifyid";
        String bpmKey = "bpm";
        String startPageKey = "start_page";
        String pageSizeKey = "page_size";
        String lastDissIdKey = "lastdissid";

        String idListKey = "idlist";
    }
}
