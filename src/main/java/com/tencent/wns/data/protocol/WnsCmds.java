/*
 * Holds the command-name strings that requests send; a request sets one through setCmdName, and
 * UpStreamPacker may replace it with a mapped name from CommandRegistry before sending.
 */
package com.tencent.wns.data.protocol;

/**
 * WNS命令字
 *
 */
public final class WnsCmds
{
    /**
     * Set by GetTestSpeedIpListRequest.
     */
    public final static String GET_TEST_IP = "wnscloud.gettestip";
    public final static String PING = "wnscloud.ping";
    public final static String GET_UID = "wnscloud.getuid";
    public final static String GET_ANONYMOUS_UID = "wnscloud.getanonymousuid";
    public final static String ANONY_HEARTBEAT = "wnscloud.anony.heartbeat";
    public final static String ANONY_REGISTER = "wnscloud.anony.register";
    public final static String ANONY_LOGOFF = "wnscloud.anony.logoff";
    public final static String LOGIN_NO_UIN = "wnscloud.loginnouin";
    public final static String LOGIN_AUTO = "wnscloud.login.auto";
    public final static String BIND = "wnscloud.bind";
    public final static String UNBIND = "wnscloud.unbind";
    public final static String GET_WID = "wnscloud.getwid";
    public final static String TRANSFER = "QmfService.Transfer";
    public final static String HEARTBEAT = "wnscloud.heartbeat";
    public final static String HANDSHAKE = "wnscloud.handshake";
    /**
     * Set by EchoRequest.
     */
    public final static String ECHO = "wnscloud.echo";
    public final static String SERVER_LIST = "wnscloud.serverlist";
    public final static String SPEED_4_TEST = "wnscloud.speed4test";
    /**
     * Set by B2Request, whose reply carries the B2 ticket.
     */
    public final static String LOGIN = "wnscloud.login";
    public final static String PUSH = "wns.push";
    public final static String GROUP_PUSH = "GroupPush";
    public final static String PUSH_AUDIO_CHAT_SIGNAL = "wnscloud.PushAudioChatSignal";
    public final static String PUSH_REGISTER = "wnscloud.push.register";
    public final static String PUSH_RSP = "wnscloud.pushrsp";
    public final static String PUSH_ACK = "GroupService.PushAck";
    public final static String LOGOFF = "wnscloud.logoff";
    public final static String LOG_CONTROL = "wnscloud.logcontrol";
    /**
     * Key under which BusinessPushManager routes push messages by MsgTag to LogUploadHandler;
     * LOG_UPLOAD_CLOUD differs only in its prefix.
     */
    public final static String LOG_UPLOAD = "wns.logupload";
    public final static String LOG_UPLOAD_CLOUD = "wnscloud.logupload";
    public final static String REPORT_LOG = "wnscloud.reportlog";
    public final static String SETTING = "wnscloud.setting";
    /**
     * The TEST_* names use a slash path form instead of the dotted form used by the others.
     */
    public final static String TEST_100B = "wnstest/test100b";
    public final static String TEST_200B = "wnstest/test200b";
    public final static String TEST_500B = "wnstest/test500b";
    public final static String TEST_1K = "wnstest/test1k";
    public final static String TEST_4K = "wnstest/test4k";
    /**
     * Set by GetConfigRequest.
     */
    public final static String GET_CONFIG = "wnscloud.getconfig";
    public final static String FORCE_REPORT_LOG = "wnscloud.forceReportLog";
    
}
