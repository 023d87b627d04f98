package com.tencent.qqmusic.openapisdk.core.player;

import androidx.annotation.Keep;

import com.tencent.qqmusic.openapisdk.androidtest.Generated;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(message = "unused")
@Keep
@Generated
public final class ErrorCode {
    @NotNull
    public static final ErrorCode INSTANCE = new ErrorCode();

    public static final int ERROR_OK = 0;

    public static final int ERROR_NEED_USER_AUTHENTICATION = 1;

    private ErrorCode() {
    }

    @Generated
    @NotNull
    public final String errorMessage(int errCode) {
        String msg = "illegal error";
        switch (errCode) {
            case ERROR_OK:
                msg = "ok";
                break;
            case ERROR_NEED_USER_AUTHENTICATION:
                msg = "need user authentication";
                break;
            case ERROR_PLAY_UNKNOWN:
                msg = "unknown";
                break;
            case ERROR_PLAY_NO_MEDIA:
                msg = "no media";
                break;
            case ERROR_PLAY_PLAYER_ERROR:
                msg = "player error";
                break;
            case ERROR_PLAY_NO_PERMISSION:
                msg = "no permission";
                break;
            case ERROR_PLAY_OVER_SEA_FORBIDDEN:
                msg = "oversea forbidden";
                break;
            case ERROR_PLAY_NO_STORAGE:
                msg = "no storage";
                break;
            case ERROR_PLAY_NO_NETWORK:
                msg = "no network";
                break;
            case ERROR_PLAY_LIST_TOO_LONG:
                msg = "list too long";
                break;
            case ERROR_PLAY_TOO_OFTEN:
                msg = "play too often";
                break;
            case ERROR_PLAY_SAME_SONG:
                msg = "play same song";
                break;
            case ERROR_PLAY_VIP_NO_PERMISSION:
                msg = "vip no permission";
                break;
            case ERROR_PLAY_PAY_SONG_NO_PERMISSION:
                msg = "pay song no permission";
                break;
            case ERROR_PLAY_RIGHT_NO_PERMISSION:
                msg = "right no permission";
                break;
            case ERROR_PLAY_OVER_SEA_FORBIDDEN_WEAK:
                msg = "oversea forbidden weak";
                break;
            case ERROR_PLAY_VIP_NO_PERMISSION_WEAK:
                msg = "vip no permission weak";
                break;
            case ERROR_PLAY_PAY_SONG_NO_PERMISSION_WEAK:
                msg = "pay song no permission weak";
                break;
            case ERROR_PLAY_RIGHT_NO_PERMISSION_WEAK:
                msg = "right no permission weak";
                break;
            case ERROR_NEED_USER_AUTHENTICATION_WEAK:
                msg = "user authentication weak";
                break;
        }
        return msg;
    }

    public static final int ERROR_PLAY_UNKNOWN = 100;

    public static final int ERROR_PLAY_NO_MEDIA = 101;

    public static final int ERROR_PLAY_PLAYER_ERROR = 102;

    public static final int ERROR_PLAY_NO_PERMISSION = 103;

    public static final int ERROR_PLAY_OVER_SEA_FORBIDDEN = 104;

    public static final int ERROR_PLAY_NO_STORAGE = 105;

    public static final int ERROR_PLAY_NO_NETWORK = 106;

    public static final int ERROR_PLAY_ROAMING_DATA = 107;

    public static final int ERROR_PLAY_LIST_TOO_LONG = 108;

    public static final int ERROR_PLAY_TOO_OFTEN = 109;

    public static final int ERROR_PLAY_SAME_SONG = 110;

    public static final int ERROR_PLAY_TRY_PLAY = 1030;

    public static final int ERROR_PLAY_VIP_NO_PERMISSION = 1031;

    public static final int ERROR_PLAY_PAY_SONG_NO_PERMISSION = 1032;

    public static final int ERROR_PLAY_RIGHT_NO_PERMISSION = 1033;

    public static final int ERROR_PLAY_OVER_SEA_FORBIDDEN_WEAK = 1034;

    public static final int ERROR_PLAY_VIP_NO_PERMISSION_WEAK = 1035;

    public static final int ERROR_PLAY_PAY_SONG_NO_PERMISSION_WEAK = 1036;

    public static final int ERROR_PLAY_RIGHT_NO_PERMISSION_WEAK = 1037;

    public static final int ERROR_NEED_USER_AUTHENTICATION_WEAK = 1038;

    public static final int ERROR_OPENAPI = 1039;

    @Generated
    public final boolean acceptable(int errCode) {
        return errCode == ERROR_OK || errCode == ERROR_PLAY_SAME_SONG;
    }
}
