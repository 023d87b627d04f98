/*
 * Gathers the constants shared by the service and its clients into nested holder classes and
 * interfaces, one concern each: buffer sizes, version strings, command and result codes, log tags,
 * IPC keys and timeouts, push and config keys, heartbeat periods, log-file settings and
 * cloud-config names. Several values are derived from others at compile time, such as the medium
 * and long IPC timeouts from SHORT_TIMEOUT_MS. It also defines BusinessType, whose ordinal is the
 * wire form written into parcels and into Client's string form, so the order of its constants is
 * part of that format.
 */
package com.tencent.wns.data;

import android.os.Parcel;

import java.io.File;

public final class Const {

	public static final class CloudSettings {
		public static final String	ENV_CLOUD		= "wnscloud";
		public static final String	ENV_TEST		= "wnstest";
		/**
		 * Sizes in bytes: the three smaller ones are each 256, and BUF_SIZE_HUGE is 1024 * 512 =
		 * 524,288, that is 512 KiB.
		 */
		public static final int		BUF_SIZE_SMALL	= 256;
		public static final int		BUF_SIZE_MEDIUM	= 256;
		public static final int		BUF_SIZE_LARGE	= 256;
		public static final int		BUF_SIZE_HUGE	= 1024 * 512;
	}

	public interface ProtectConstants {
		public static final String	PROTECT_CLIENT_KEY	= "protect.client";

		public static final String	PROTECT_BIZ_KEY		= "protect.biz";
	}

	public interface VersionInfo {
		public static final String	SDK_VERSION			= "2.6.0";
		/**
		 * Held as a byte, so any new value must stay within -128 to 127 for the cast to keep it
		 * unchanged.
		 */
		public static final byte	PROTOCOL_VERSION	= (byte) 2;
		public static final String	VERSION_SUFFIX		= ".0";
		public static final String	PROCESS_SUFFIX		= ":wns";
	}

	/**
	 * 版本
	 * 
	 */
	public interface ProtocolVersions {
		public static final int	VERSION_17_A	= 17;
		public static final int	VERSION_17_B	= 17;
	}

	public interface ConnectionModes {
		public static final int	MODE_0	= 0;
		public static final int	MODE_1	= 1;
	}

	/**
	 * 默认数值
	 * 
	 */
	public interface DefaultIds {
		/**
		 * The same default app id appears once as a String and once as a long, so the two must be
		 * changed together.
		 */
		public static final String	DEFAULT_APP_ID_STR	= "999";
		
		public static final long	DEFAULT_APP_ID		= 999;
		
		public static final int		VALUE_2				= 2;

		public static final int		VALUE_1				= 1;
		
		public static final int		VALUE_0				= 0;
		
		public static final int		VALUE_MINUS_1		= -1;
	}

	/**
	 * 错误码相关
	 * 
	 */
	public interface ResultCodes {
		public static final int	RESULT_MINUS_1	= -1;
		public static final int	RESULT_0		= 0;
		public static final int	RESULT_1		= 1;
		public static final int	RESULT_2		= 2;
		public static final int	RESULT_3		= 3;
		public static final int	RESULT_4		= 4;
		public static final int	RESULT_5		= 5;
		public static final int	RESULT_6		= 6;
		public static final int	RESULT_7		= 7;
	}

	/**
	 * COMMAND CODE
	 * 
	 */
	public interface CommandCodes {
		public static final int		COMMAND_300					= 300;
		public static final int		COMMAND_301					= 301;
		public static final long	DEFAULT_ZERO_LONG			= 0;
		/**
		 * Copied from IpcConstants.ALARM_TIMEOUT_MS, which is 20,000 ms, and narrowed from long to
		 * int; the value fits in an int with room to spare.
		 */
		public static final int		DEFAULT_TIMEOUT_MS			= (int) Const.IpcConstants.ALARM_TIMEOUT_MS;
		public static final long	ZERO_VALUE_LONG				= 0;

		public static final long	APP_ID_A					= 549000910;
		public static final long	APP_ID_B					= 715019303;
		/**
		 * 1L << 4 is 16, a single bit separate from FLAG_1's value 1, so the two can be combined
		 * with | and tested apart with &.
		 */
		public static final long	FLAG_16						= 1L << 4;
		public static final long	FLAG_1						= 1;

		public static final int		COMMAND_100					= 100;
		public static final int		COMMAND_101					= 101;
		public static final int		COMMAND_102					= 102;
		public static final int		COMMAND_103					= 103;
		public static final int		COMMAND_104					= 104;
		public static final int		COMMAND_105					= 105;
		public static final int		COMMAND_106					= 106;
		public static final int		COMMAND_107					= 107;
		public static final int		COMMAND_108					= 108;
		public static final int		COMMAND_109					= 109;
		public static final int		COMMAND_110					= 110;

		public static final int		STATUS_0					= 0;
		public static final int		STATUS_1					= 1;
		public static final int		STATUS_3					= 3;

		public static final int		COMMAND_200					= 200;
		public static final int		COMMAND_210					= 210;
		public static final int		COMMAND_211					= 211;
		public static final int		COMMAND_212					= 212;
		public static final int		COMMAND_213					= 213;
		public static final int		COMMAND_214					= 214;
		public static final int		COMMAND_220					= 220;
		public static final int		COMMAND_230					= 230;
		public static final int		COMMAND_240					= 240;
		public static final int		COMMAND_250					= 250;
	}

	/**
	 * 等级
	 * 
	 */
	public interface PriorityLevels {
		public static final int	LEVEL_3	= 3;
		public static final int	LEVEL_2	= 2;
		public static final int	LEVEL_1	= 1;
		public static final int	LEVEL_0	= 0;
	}

	/**
	 * 日志相关
	 * 
	 */
	public interface LogTags {
		public static final String	TAG_WNS_MAIN			= "WnsMain";
		public static final String	TAG_WT_LOGIN			= "WtLogin";
		public static final String	TAG_WNS_CLIENT			= "WnsClient";
		public static final String	TAG_WNS_BINDER			= "WnsBinder";
		public static final String	TAG_WNS_ALARM			= "WnsAlarm";
		public static final String	TAG_BIZ_PREFIX			= "Biz.";
		public static final String	TAG_REPORTER			= "Reporter";
		public static final String	TAG_TICKET_ACCOUNT		= "Ticket/Account";
	}

	/**
	 * IPC相关
	 * 
	 */
	public interface IpcConstants {
		public static final int		IPC_VERSION			= 3;

		public static final String	KEY_CLIENT_INFO		= "ipc.client.info";
		public static final String	KEY_CLIENT_NOTIFIER	= "ipc.client.notifier";
		/**
		 * A class name held only as a string, so the compiler does not catch a rename or move of
		 * that class; the text must be updated by hand.
		 */
		public static final String	SERVICE_CLASS_NAME	= "com.tencent.wns.service.WnsMain";

		public static final int		IPC_CODE_1			= 1;
		public static final int		IPC_CODE_2			= 2;
		public static final int		IPC_CODE_3			= 3;
		public static final int		IPC_CODE_4			= 4;
		public static final int		IPC_CODE_5			= 5;
		public static final int		IPC_CODE_6			= 6;
		public static final int		IPC_CODE_7			= 7;
		public static final int		IPC_CODE_8			= 8;
		public static final int		IPC_CODE_9			= 9;
		public static final int		IPC_CODE_10			= 10;
		public static final int		IPC_CODE_11			= 11;
		public static final int		IPC_CODE_12			= 12;

		/**
		 * Milliseconds: 15,000, then 6 × 15,000 = 90,000 and 10 × 15,000 = 150,000. Changing
		 * SHORT_TIMEOUT_MS scales the medium and long values with it.
		 */
		public static final long	SHORT_TIMEOUT_MS	= 15000;
		public static final long	MEDIUM_TIMEOUT_MS	= 6 * SHORT_TIMEOUT_MS;
		public static final long	LONG_TIMEOUT_MS		= 10 * SHORT_TIMEOUT_MS;
		/**
		 * 20 * 1000 = 20,000 ms, independent of SHORT_TIMEOUT_MS; CommandCodes.DEFAULT_TIMEOUT_MS
		 * copies this value.
		 */
		public static final long	ALARM_TIMEOUT_MS	= 20 * 1000;
	}

	/**
	 * 事件常量
	 * 
	 */
	public interface EventConstants {
		// type定义
		public static final int EVENT_TYPE_1 = 1;
		public static final int EVENT_TYPE_2 = 2;
		public static final int EVENT_TYPE_4 = 4;
		public static final int EVENT_TYPE_5 = 5;
		public static final int EVENT_TYPE_6 = 6;
		public static final int EVENT_TYPE_7 = 7;
		public static final int EVENT_TYPE_8 = 8;
		public static final int EVENT_TYPE_9 = 9;
		public static final int EVENT_TYPE_10 = 10;
		public static final int EVENT_TYPE_11 = 11;
		public static final int EVENT_TYPE_12 = 12;
		public static final int EVENT_TYPE_13 = 13;
		public static final int EVENT_TYPE_14 = 14;

		// extra
		public static final String EXTRA_KEY = "event.extra";
		public static final String EXTRA2_KEY = "event.extra2";
	}

	/**
	 * Push相关
	 * 
	 */
	public interface PushConstants {
		/**
		 * A String.format pattern with one %s placeholder; formatting it with a single argument
		 * yields the full topic name.
		 */
		public static final String	PUSH_TOPIC_FORMAT	= "wns.push.to.%s";

		public static final String	KEY_PUSH_TYPE		= "push.type";
		public static final String	KEY_PUSH_COUNT		= "push.count";
		public static final String	KEY_PUSH_TIME		= "push.time";
		public static final String	KEY_PUSH_DATA		= "push.data";
		public static final String	KEY_PUSH_EXPIRED	= "push.expired";
		public static final String	KEY_PUSH_MSGTAG		= "push.msgtag";

		public static final int		PUSH_KIND_0			= 0;
		public static final int		PUSH_KIND_1			= 1;
		public static final int		PUSH_KIND_2			= 2;
		public static final int		PUSH_KIND_3			= 3;
	}

	/**
	 * 配置相关
	 * 
	 */
	public interface ConfigKeys {
		public static final String	KEY_IDLE_TIMESPAN				= "idle.timespan";
		public static final String	KEY_SUICIDE_ENABLED				= "suicide.enabled";
		public static final String	KEY_SUICIDE_STARTUP_TIME		= "suicide.time.startup";

		public static final boolean	DEFAULT_ENABLED					= true;
		/**
		 * 12 * 60 * 60 * 1000 = 43,200,000 ms (12 hours) and 15 * 60 * 1000 = 900,000 ms (15
		 * minutes). Both products are computed in int before widening to long and stay well under
		 * the int limit.
		 */
		public static final long	IDLE_TIMESPAN_MS				= 12 * 60 * 60 * 1000;
		public static final long	SUICIDE_TIME_MS					= 15 * 60 * 1000;

		public static final String	KEY_REPORT_LOG_TITLE			= "report_log_title";
		public static final String	KEY_REPORT_LOG_CONTENT			= "report_log_content";
		public static final String	KEY_GUEST_POSTFIX				= "guest.postfix";

		public static final String	KEY_WTLOGIN_CLEAR_LOGIN			= "wtlogin.clear.login";

		public static final String	KEY_GET_CUR_SVR					= "get.curSvr";

		public static final String	KEY_WNS_DEBUG_IP				= "wns.debug.ip";
		public static final String	KEY_WTLOGIN_DEBUG_IP			= "wtlogin.debug.ip";

	}

	public interface HeartbeatConfig {
		/**
		 * Periods in milliseconds: 7,200,000 (2 h), 1,200,000 (20 min), 240,000 (4 min), 900,000
		 * (15 min) and 30,000 (30 s).
		 */
		public static final long	PERIOD_2_HOURS	= 2 * 60 * 60 * 1000;					// 120min

		public static final long	PERIOD_20_MIN	= 20 * 60 * 1000;

		public static final long	PERIOD_4_MIN	= 4 * 60 * 1000;

		public static final long	PERIOD_15_MIN	= 15 * 60 * 1000;						// 15min
		public static final long	PERIOD_30_SEC	= 30 * 1000;							// 30s

		public static final String	KEY_HEARTBEAT	= "wns.heartbeat";
		public static final int		MAX_RETRY		= 3;
	}

	/**
	 * 日志相关
	 * 
	 */
	public interface FileTraceConfig {
		public static final boolean	TRACE_FLAG_1		= true;

		public static final boolean	TRACE_FLAG_2		= true;
		public static final boolean	TRACE_FLAG_3		= false;
		public static final boolean	TRACE_FLAG_4		= true;

		public static final boolean	TRACE_FLAG_5		= false;
		public static final boolean	TRACE_FLAG_6		= false;

		public static final String	FILE_TRACER_TAG			= "Wns.File.Tracer";
		public static final String	CLIENT_FILE_TRACER_TAG	= "Wns.Client.File.Tracer";
		public static final String	WNS_LOG_SUFFIX			= ".wns.log";
		public static final String	APP_LOG_SUFFIX			= ".app.log";
		/**
		 * Three segments joined with the platform's File.separator, which is '/' on Android. With
		 * no leading separator the result is a relative path.
		 */
		public static final String	LOG_DIR					= "Tencent"
																	+ File.separator
																	+ "wns"
																	+ File.separator
																	+ "Logs";
		/**
		 * 8 * 1024 * 1024 = 8,388,608 bytes (8 MiB). Divided by LOG_BLOCK_SIZE of 262,144 bytes
		 * (256 KiB) that gives 32. LOG_BUFFER_SIZE is 8,192 bytes.
		 */
		public static final long	MAX_LOG_BYTES			= 8 * 1024 * 1024;

		public static final int		LOG_BLOCK_SIZE			= 256 * 1024;
		public static final int		LOG_BUFFER_SIZE			= 8 * 1024;

		public static final int		LOG_MAX_COUNT			= 10000;

		public static final String	KEY_DEBUG_TRACELEVEL	= "debug.file.tracelevel";
		public static final String	KEY_DEBUG_BLOCKCOUNT	= "debug.file.blockcount";
		public static final String	KEY_DEBUG_KEEPPERIOD	= "debug.file.keepperiod";

		/**
		 * Bit masks: 0x3f keeps the low six bits (values 0 to 63), while 0x30 keeps only bits 4
		 * and 5 (values 16 and 32).
		 */
		public static final int		TRACE_LEVEL_MASK_LOW	= 0x30;
		public static final int		TRACE_LEVEL_MASK		= 0x3f;

		/**
		 * 7 * 24 * 3600 * 1000 is evaluated in int arithmetic and equals 604,800,000, below the
		 * int maximum of 2,147,483,647. A longer period written the same way, such as 25 days,
		 * would overflow before widening to long unless one factor is made long.
		 */
		public static final long	LOG_KEEP_PERIOD_MS		= 7 * 24 * 3600 * 1000;				// 7天

		public static final String	DEBUG_SERVER_IP			= "203.0.113.1";
	}

	/**
	 * 云控配置.
	 * 
	 */
	public interface WnsCloudConfig {
		public static final String	LOGIN_WT_HOST				= "wnscloud.internal.login.wt";
		public static final String	LOGIN_B2_HOST				= "wnscloud.internal.login.b2";
		public static final String	HANDSHAKE_HOST				= "wnscloud.internal.handshake";
		public static final String	HEARTBEAT_HOST				= "wnscloud.internal.heartbeat";
		public static final String	CONNECT_HOST				= "wnscloud.internal.connect";
		public static final String	OPEN_SESSION_HOST			= "wnscloud.internal.opensession";
		public static final String	DNS_RESOLVE_HOST			= "wnscloud.internal.dnsresolve";
		public static final String	NET_MATCH_HOST				= "wnscloud.internal.netmatchinfo";

		public static final String	DOMAIN_SUFFIX				= ".qq";

		/**
		 * null is not a compile-time constant expression, so this field is not inlined into users
		 * and is read at run time.
		 */
		public static final String	ACCESS_NULL_PLACEHOLDER		= null;
		/**
		 * 10 * 60 * 1000 = 600,000 ms, ten minutes.
		 */
		public static final long	ACCESS_REPORT_PERIOD_MS		= 10 * 60 * 1000;
		public static final String	KEY_ACCESS_SERVER_BACKUP	= "access.server.backup";
		public static final String	KEY_ACCESS_DATA_COUNT		= "access.data.count";
		public static final String	KEY_ACCESS_TIME_INTERVAL	= "access.time.interval";
		public static final String	KEY_ACCESS_SAMPLE_RATE		= "access.samplerate";
		public static final int		ACCESS_DEFAULT_COUNT		= 10;
		public static final int		ACCESS_MAX_COUNT			= 50;
	}

	/**
	 * Interface fields without modifiers are still implicitly public static final, exactly like
	 * the explicitly declared ones elsewhere in this class.
	 */
	public interface HttpInternalKeys {
		String	REQ_CMD_HEADER		= "wns-http-internal-req-cmd";
		String	HTTPS_FLAG_HEADER	= "wns-https-flag";
	}

	public interface ToggleValues {
		int		OFF					= 0;
		int		ON					= 1;
	}

	public interface ProtocolConfig {
		public static final int		PLAIN_MODE		= 0;
		public static final int		SECURE_MODE		= 1;
		public static final int		HTTP_DEFAULT_PORT	= 80;
		public static final String	HTTPS_SCHEME	= "https";
		public static final String	HTTP_SCHEME		= "http";
	}

	/**
	 * TYPE
	 * 
	 */
	public interface MessageTypes {
		public static final int	MSG_TYPE_1				= 1;
		public static final int	MSG_TYPE_2				= 2;
		public static final int	MSG_TYPE_3				= 3;
		public static final int	MSG_TYPE_4				= 4;
		public static final int	MSG_TYPE_5				= 5;
		public static final int	MSG_TYPE_6				= 6;
		public static final int	MSG_TYPE_7				= 7;
		public static final int	MSG_TYPE_8				= 8;
		public static final int	MSG_TYPE_9				= 9;
		public static final int	MSG_TYPE_10				= 10;
		public static final int	MSG_TYPE_11				= 11;
		public static final int	MSG_TYPE_12				= 12;
		public static final int	MSG_TYPE_13				= 13;
		public static final int	MSG_TYPE_14				= 14;
		public static final int	MSG_TYPE_15				= 15;
		public static final int	MSG_TYPE_16				= 16;
		public static final int	MSG_TYPE_17				= 17;
		public static final int	MSG_TYPE_18				= 18;
		public static final int	MSG_TYPE_19				= 19;
		public static final int	MSG_TYPE_20				= 20;
		public static final int	MSG_TYPE_21				= 21;

		/**
		 * Holds the same value as MSG_TYPE_21, so the two compare equal, and they cannot both
		 * appear as case labels in one switch.
		 */
		public static final int	MSG_TYPE_21_ALIAS		= MSG_TYPE_21;
		public static final int	MSG_TYPE_22				= 22;
		public static final int	MSG_TYPE_23				= 23;
	}

	/**
	 * 短整形常量。
	 * 
	 */
	public interface ShortCodes {
		/**
		 * Declared short, so each can be passed where a short is expected without a cast.
		 */
		public static final short	CODE_0	= 0;
		public static final short	CODE_1	= 1;
		public static final short	CODE_2	= 2;
		public static final short	CODE_3	= 3;
	}

	/**
	 * 业务类型<br/>
	 * 
	 */
	public enum BusinessType {
		/**
		 * Declaration order fixes the ordinals: SIMPLE is 0 and IM is 1. Those ordinals are
		 * written to parcels and to Client's string form, so reordering, or inserting a constant
		 * before IM, changes how stored or sent values decode.
		 */
		SIMPLE("SIMPLE"),
		IM("IM");

		private String	type;

		BusinessType(String type) {
			this.type = type;
		}

		public final String getType() {
			return this.type;
		}

		/**
		 * Writes only the ordinal int, which fromParcel reads back.
		 */
		public final void writeToParcel(Parcel parcel) {
			parcel.writeInt(ordinal());
		}

		/**
		 * Returns the string given to the constructor, which for both constants matches the
		 * constant's name.
		 */
		@Override
		public final String toString() {
			return getType();
		}

		/**
		 * Out-of-range input falls back to SIMPLE instead of throwing: 0 gives SIMPLE, 1 gives IM,
		 * and 2 or -1 give SIMPLE.
		 */
		public static BusinessType fromOrdinal(int n) {
			BusinessType[] types = values();

			if ((n >= 0) && (n < types.length))
				return types[n];

			return SIMPLE;
		}

		/**
		 * Reads one int, so it must be called at the parcel position where writeToParcel wrote the
		 * ordinal.
		 */
		public static BusinessType fromParcel(Parcel parcel) {
			return fromOrdinal(parcel.readInt());
		}
	}
}
