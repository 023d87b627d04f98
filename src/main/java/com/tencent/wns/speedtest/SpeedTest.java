/*
 * Probes a list of server endpoints and reports how fast and how reliably each one answers. The
 * work runs on a thread pool. For each endpoint, testIp sends a fixed WNS packet over raw TCP; if
 * that fails it sends the same bytes in an HTTP POST, first directly and then through the system
 * proxy. Each attempt records connect, upstream, first-byte and full-reply times, the client
 * address echoed by the server, and a result code in the WnsReportTestIpInfo it is given. After
 * every endpoint is tried, runSpeedTest's task sends all results in one SpeedTestReportRequest
 * through SessionHub. The time and success of the last test are kept in SharedPreferences by
 * setTaskState, and shouldRetest checks them against success and failure intervals.
 */
package com.tencent.wns.speedtest;

import LANRITIX.WnsReportTestIpInfo;
import LANRITIX.WnsSpeedLatencyInfo;
import LANRITIX.WnsSpeedTestIpInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.os.ThreadPool2;
import com.tencent.base.os.info.NetworkUtils;
import com.tencent.base.util.ByteUtils;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ConfigStore;
import com.tencent.wns.data.protocol.SpeedTestReportRequest;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.session.SessionHub;
import com.tencent.wns.session.SpeedTestCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SpeedTest {
	/**
	 * Negative codes go into retCmd to say which stage failed; RET_SUCCESS marks a raw WNS reply
	 * and RET_HTTP_SUCCESS an HTTP reply, so the report shows which path worked.
	 */
	private static final short ERR_WRITE = -1001;
	private static final short ERR_READ = -1002;
	private static final short ERR_CONNECT = -1003;
	private static final short ERR_HTTP_HEADER = -1004;
	private static final short ERR_PARSE = -1005;
	private static final short ERR_BAD_RESPONSE = -1006;
	private static final short ERR_UNKNOWN_HOST = -1007;

	private static final short RET_NONE = 0;
	private static final short RET_SUCCESS = 1;
	private static final short RET_HTTP_SUCCESS = 2;

	String TAG = SpeedTest.class.getName();
	
	/**
	 * Defaults only; runSpeedTest overwrites these three from ConfigStore, and for maxPacketSize
	 * it falls back to 2 MB rather than this 10 MB value.
	 */
	private long connectTimeout = 30 * 1000;
	private long requestTimeout = 20 * 1000;
	private long maxPacketSize = 10 * 1024 * 1024;
	/**
	 * Size of the WNS reply head that sendWnsPacket reads before it knows the full length; it must
	 * cover clientIpOffset plus 4 bytes (18 + 4 = 22 <= 26).
	 */
	private int readBufferSize = 26;
	/**
	 * The 4-byte length field sits right after the 4-byte magic; readResponse also uses this value
	 * as the magic's length.
	 */
	private int lengthFieldOffset = 4;
	private int clientIpOffset = 18;
	private int maxReadRetries = 3;
	
	private static SpeedTest instance = null; 
	/**
	 * Probe packet sent unchanged by all three attempts; getPacketTemplate returns this shared
	 * array itself, so writing to it would alter every later probe.
	 */
	static byte[] WNS_HEADER = 		{	'w', 'n', 's', 0x00, 0x00, 0x00, 0x00, 0x20
										,0x02, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x01
										,0x00, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
										,0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

	/**
	 * The stored date is the millisecond time of the last successful test, and the stored result
	 * is its success flag; both are written only by setTaskState(Done).
	 */
	String PREFS_NAME = "speed_test";
	String PREF_KEY_DATE = "speed_test_date";
	String PREF_KEY_RESULT = "speed_test_date_result";

	public final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Fallback intervals for shouldRetest when the config values are missing or not positive.
	 */
	private long traceSucReportInterval = 24 * 60 * 60 * 1000;//default 24h
	private long traceFailReportInterval = 1 * 60 * 60 * 1000;//default 1h
	
	private synchronized void synchronizeState() {
    }
	
	public static enum TaskState {
		NotDone,
		InProgress,
		Done
	}
	
	/**
	 * Stage reached when an exception hits, so setErrorCode can turn a SocketException or
	 * IOException into a connect, write or read error.
	 */
	public static enum TestState
	{
		UNKNOW,
		CONNECT,
		WRITE,
		READ,
	}
	
	public final class ProxyAddress {
		public ProxyAddress(String host, int port) {
			this.host = host;
			this.port = port;
		}
		public String host;
		public int port;
	}
	
	/**
	 * Written by setTaskState; volatile so that a state set on one thread is seen by others.
	 */
	private volatile TaskState taskState;
	
	/**
	 * Raw GSM signal value from the listener below; getSignalInfo reports it when not on Wi-Fi.
	 */
	private int signalStrength;
	private PhoneStateListener signalListener;
	private TelephonyManager telephonyManager;
	/**
	 * API level 11; below it the legacy android.net.Proxy getters are used instead of the
	 * http.proxy system properties.
	 */
	private int honeycombSdkLevel;
	/**
	 * Loaded from preferences; with the default 0 the elapsed time is huge, so shouldRetest asks
	 * for a test on first use.
	 */
	private long lastTestTime;
	private boolean lastTestSucceeded;
	
	/**
	 * Needs Global's context to be set already, since it fetches the telephony service and
	 * preferences here. It registers the signal listener and restores the last test time and
	 * result.
	 */
	public SpeedTest() {
		taskState = TaskState.NotDone;
		signalStrength = 0;
		telephonyManager = null;
		honeycombSdkLevel = 11;
		lastTestTime = 0;
		lastTestSucceeded = true;

		signalListener = new PhoneStateListener() {
			@SuppressLint("NewApi")
			@Override
			public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
				SpeedTest.this.signalStrength = signalStrength.getGsmSignalStrength();
				
				super.onSignalStrengthsChanged(signalStrength);
			}
		};
		telephonyManager = ((TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE));
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		SharedPreferences prefs = Global.getContext().getSharedPreferences(PREFS_NAME, 0);
		lastTestTime = prefs.getLong(PREF_KEY_DATE, 0);
		lastTestSucceeded = prefs.getBoolean(PREF_KEY_RESULT, true);
	}
	
	/**
	 * Lazy singleton, synchronized on the class so that two threads cannot build two listeners.
	 */
	public synchronized static SpeedTest getInstance() {
		if (instance == null) {
			instance = new SpeedTest();
		}
		return instance;
	}
	
	/**
	 * Done records success, persists the current time and the flag, and commits synchronously. Any
	 * other state marks failure only in memory, so after a restart the preferences still show the
	 * last success. Both branches reset lastTestTime, so shouldRetest measures from the latest
	 * attempt in this process.
	 */
	public final void setTaskState(TaskState taskState) {
		if (taskState == TaskState.Done) {
			SharedPreferences prefs = Global.getContext().getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = prefs.edit();
			lastTestSucceeded = true;
			lastTestTime = System.currentTimeMillis();
			editor.putLong(PREF_KEY_DATE, lastTestTime);
			editor.putBoolean(PREF_KEY_RESULT, lastTestSucceeded);
			editor.commit();
			this.taskState = TaskState.Done;
			WnsLogger.info(TAG, "IP test success");
		}
		else {
			this.taskState = taskState;
			lastTestSucceeded = false;
			lastTestTime = System.currentTimeMillis();
			WnsLogger.info(TAG, "IP test fail");
		}
	}

	/**
	 * Copies count bytes one at a time; the caller must make sure both ranges lie inside their
	 * arrays.
	 */
	private static void copyBytes(final byte[] to, int toIndex, final byte[] from, final int fromIndex, final int count) {
		for(int i = 0; i < count; i++) {
			to[toIndex++] = from[fromIndex + i];
		}
	}
	
	/**
	 * Converts the whole array to a String but checks only its first four characters,
	 * case-insensitively, for HTTP; the array must decode to at least four characters.
	 */
	private static boolean isHttpResponse(final byte[] bytes) {
		String http = new String(bytes).substring(0, 4).toUpperCase();
		char first = http.charAt(0);
		char second = http.charAt(1);
		char third = http.charAt(2);
		char fourth = http.charAt(3);
		if (first == 'H' && second == 'T' && third == 'T' && fourth == 'P') {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Same check as isHttpResponse but for the wns magic followed by a zero byte; upper-casing
	 * leaves the zero unchanged.
	 */
	private static boolean isWnsResponse(final byte[] bytes) {
		String head = new String(bytes).substring(0, 4).toUpperCase();
		char first = head.charAt(0);
		char second = head.charAt(1);
		char third = head.charAt(2);
		char fourth = head.charAt(3);
		if (first == 'W' && second == 'N' && third == 'S' && fourth == '\0') {
			return true;
		}
		else {
			return false;
		}
	}	
	
	/**
	 * Bytes count as equal when identical, or when the first is a letter and they differ by 32,
	 * the ASCII case gap: 'C' (67) matches 'c' (99).
	 */
	private static boolean isSameByteIgnoreCase(byte a, byte b)
	{
		if (a == b)
		{
			return true;
		}
		else
		{
			char ai = (char)a;
			if (Character.isLetter(ai) && Math.abs(a - b) == 32)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * Slides a window of target's length whose last byte is i, and returns the index just past the
	 * first match, or -1. For example, Content-Length: (15 bytes) starting at 40 returns 55, where
	 * the number begins. A target longer than the data gives -1 because the loop never runs.
	 */
	private int indexOfIgnoreCase(final byte[] recvData, final byte[] target) {
		WnsLogger.debug(TAG, "findFormByte recvData");
		for (int i = target.length - 1; i < recvData.length; ++i)
		{
			boolean isAll = true;
			int len = target.length;
			for (int j = 0; j < len; ++j) {
				isAll = isAll && isSameByteIgnoreCase(recvData[i - len + j + 1], target[j]);
			}
			if (isAll) {
				return i + 1;
			}
		}
		
		return -1;
	}	
	
	/**
	 * Collects characters from first up to the carriage return (13), dropping spaces (32): the
	 * bytes " 32\r" give 32. Non-digits throw NumberFormatException, and a missing CR runs past
	 * the array; in readResponse either one reaches sendHttpRequest's generic catch as RET_NONE.
	 */
	private static int parseNumberAt(final byte[] recvData, int first) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; true; ++i) {
			if (Character.valueOf((char)(13)) == Character.valueOf((char)(recvData[first + i]))) {               
				break;
			}
			else if (Character.valueOf((char)(32)) != Character.valueOf((char)(recvData[first + i]))) {
				sb.append((char)(recvData[first + i]));
			}
		}
		
		return Integer.valueOf(sb.toString());
	}
	
	/**
	 * Returns the int 4 bytes past the magic at pos, or 0 when the buffer is shorter than 224
	 * bytes, the length is zero, or it exceeds maxPacketSize; readResponse then rejects the reply
	 * because 0 never equals a parsed Content-Length above zero.
	 */
	private int readBodyLength(byte[] recvData, int pos) {
		WnsLogger.debug(TAG, "readHead recvData");
		int recvLen = recvData.length;

		if (recvLen < headerSize + responseHeaderLength) {
			return 0;
		}

		// the packet length follows the wns magic
		int packLen = ByteUtils.bytesToIntAt(recvData, pos + lengthFieldOffset);
		if (packLen == 0
				|| packLen > maxPacketSize) {
			return 0;
		}

		return packLen;
	}

	/**
	 * readResponse reads 8 bytes to test for HTTP, then fills a 224-byte buffer; only this much of
	 * the reply is read, and the rest stays unread until the socket closes.
	 */
	private int headerSize = 8;
	private int responseHeaderLength = 216;
	/**
	 * Returns the number of bytes read when the reply starts with HTTP, has a Content-Length
	 * header, contains the wns magic, and its length field equals Content-Length. Otherwise it
	 * returns 0 and sets retCmd. Stream errors are thrown to sendHttpRequest, which maps them to a
	 * code.
	 */
	private int readResponse(InputStream ins, WnsReportTestIpInfo reportIpInfo) throws IOException
	{
		int responseLength = headerSize + responseHeaderLength;
		byte [] buffer = new byte[responseLength];
		int offset = 0;
		int len = buffer.length;
		long time = System.currentTimeMillis();
		while (true) {
			int read = ins.read(buffer, offset, headerSize - offset);
			offset += read;
			// Updated after every read of the first stage, so it ends as the time taken to receive
			// the first 8 bytes.
			reportIpInfo.latencyInfo.accepy = System.currentTimeMillis() - time;
			if (read < 0)
			{
				WnsLogger.warn(TAG, "handleRead read package length = " + read);
				reportIpInfo.retCmd = ERR_READ;
				return 0;					
			}
			else if (offset >= headerSize)
			{
				break;
			}
		}
		if (!isHttpResponse(buffer)) {
			WnsLogger.warn(TAG, "no http header");
			reportIpInfo.retCmd = ERR_HTTP_HEADER;
			return 0;											
		}
		while (true) {
			int read = ins.read(buffer, offset, responseLength - offset);
			offset += read;
			if (read < 0)
			{
				WnsLogger.warn(TAG, "handleRead read package length = " + read);
				reportIpInfo.retCmd = ERR_READ;
				return 0;
			}
			else if (offset >= responseHeaderLength)
			{
				break;
			}
		}				
		byte [] contentLengthHeader = new byte[15];
		copyBytes(contentLengthHeader, 0, "Content-Length:".getBytes(), 0, contentLengthHeader.length);
		// Searches the whole 224-byte buffer, so the header name must arrive within that span.
		int resultLengthBegin = indexOfIgnoreCase(buffer, contentLengthHeader);
		
		if (resultLengthBegin < 0) {
			reportIpInfo.retCmd = ERR_PARSE;
			WnsLogger.info(TAG, "HTTP CONTENT : " + ByteUtils.bytesToStringN(buffer, (len <= 512 ? len : 512)));
			return 0;
		}
		int contentLength = parseNumberAt(buffer, resultLengthBegin);
		byte[] wnsBytes = new byte[]{'w', 'n', 's', 0x00};// wns header
		// The index returned is just past the match, so subtracting 4 gives the start of the
		// magic. A magic at offset 180 returns 184, so magicStart is 180. With no magic, -1 - 4 is
		// negative and the reply is rejected.
		int magicStart = indexOfIgnoreCase(buffer, wnsBytes) - lengthFieldOffset;
		if (magicStart < 0 || responseLength < magicStart) {
			reportIpInfo.retCmd = ERR_PARSE;
			return 0;
		}				
		// The length inside the WNS packet must equal the HTTP Content-Length; a proxy that adds
		// or cuts bytes makes the reply fail with ERR_PARSE.
		int packetLength = readBodyLength(buffer, magicStart);
		if (contentLength != packetLength) {
			reportIpInfo.retCmd = ERR_PARSE;
			return 0;						
		}
		// The client address is read only when all four bytes at magicStart + 18 lie inside the
		// buffer.
		if (buffer.length >= magicStart + clientIpOffset + 4) {
			reportIpInfo.clientip = ByteUtils.bytesToIntAt(buffer, magicStart + clientIpOffset);
		}
		// Time from the start of reading until the header region and the checks are done, not
		// until the full body has arrived.
		reportIpInfo.latencyInfo.downstram = System.currentTimeMillis() - time;
		return offset;
	}

	/**
	 * Builds a POST whose body is the WNS packet. With a proxy, Host names the proxy and
	 * x-online-host carries the real ip:port; without one, Host is the server address and the port
	 * is left out. The buffer is sized exactly and flipped, so array() in the caller returns the
	 * same bytes.
	 */
	private ByteBuffer buildHttpPacket(byte[] packet, String mIP, int port, ProxyAddress proxy)
	{
		WnsLogger.debug(TAG, "httpPack address = " + mIP);

		StringBuilder header = new StringBuilder();
		header.append("POST /upload HTTP/1.1\r\nUser-Agent: Mozilla/4.0\r\nConnection:keep-alive\r\nHost:");
		if (proxy != null) {
			header.append(proxy.host);
			header.append("\r\nx-online-host:");
			header.append(mIP);
			header.append(":");
			header.append(port);
		}
		else {
			header.append(mIP);
		}
		header.append("\r\nContent-Length:");
		header.append(packet.length);
		header.append("\r\n\r\n");				
		byte[] header_bytes = header.toString().getBytes();
		ByteBuffer bb = ByteBuffer.allocate(header_bytes.length + packet.length);
		bb.put(header_bytes);
		bb.put(packet);
		bb.flip();
		return bb;
	}
	
	private static byte[] getPacketTemplate()
	{
		return WNS_HEADER;
	}

	private int receiveBufferSize = 102400;
	private int sendBufferSize = 102400;
	/**
	 * Stops at the first path that succeeds: raw WNS, then direct HTTP, then HTTP through the
	 * proxy. The proxy step passes null when no proxy is enabled, which repeats the direct HTTP
	 * request. The retCmd left by the last attempt tried is the one reported.
	 */
	private void testIp(WnsReportTestIpInfo reportIpInfo) {
		if (reportIpInfo == null)
		{
			return;
		}    		

		if (sendWnsPacket(reportIpInfo, getPacketTemplate())) {
			return;
		}

		if (sendHttpRequest(reportIpInfo, getPacketTemplate(), null)) {
			return;
		}

		sendHttpRequest(reportIpInfo, getPacketTemplate(), getProxyAddress());
	}

	/**
	 * UNKNOW means the failure came before connecting, for example while building the address, and
	 * is reported as RET_NONE.
	 */
	private static void setErrorCode(WnsReportTestIpInfo wnsReportTestIpInfo, final TestState testState)
	{
		switch (testState)
		{
			case CONNECT:
				wnsReportTestIpInfo.retCmd = ERR_CONNECT;
				break;
			case WRITE:
				wnsReportTestIpInfo.retCmd = ERR_WRITE;
				break;
			case READ:
				wnsReportTestIpInfo.retCmd = ERR_READ;
				break;
			default:
				wnsReportTestIpInfo.retCmd = RET_NONE;
				break;
		}
	}
	
	private static boolean isIpv4Address(String host) {
		return host.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)"); 
	}
	
	/**
	 * Returns true only when readResponse accepts the reply. The raw int ip is used when it is
	 * non-zero, otherwise the domain is resolved. The proxy path connects to the proxy but
	 * resolves the target anyway for the x-online-host header.
	 */
	private boolean sendHttpRequest(WnsReportTestIpInfo wnsReportTestIpInfo, byte[] packet, ProxyAddress proxy) {
		TestState testState = TestState.UNKNOW;
		Socket channel = null;
		try {
			channel = new Socket();
			InetAddress inetAddress = null;
			InetSocketAddress socketAddress = null;
			String host = null;
			String ip = null;
			long start = System.currentTimeMillis();
			if (proxy != null){
				WnsLogger.info(TAG, "SendData open socket(HTTP) : mProxyIP = " + proxy.host + " Domain = " + wnsReportTestIpInfo.domain + " mProxyPort =" + proxy.port);
				inetAddress = wnsReportTestIpInfo.ip != 0 ?
						InetAddress.getByAddress(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) :
							InetAddress.getByName(wnsReportTestIpInfo.domain);
						host = inetAddress.getHostAddress();
						testState = TestState.CONNECT;
						socketAddress = new InetSocketAddress(InetAddress.getByName(proxy.host), proxy.port);
						channel.connect(socketAddress, (int) connectTimeout);
			}   				
			else {
				ip = ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip));
				WnsLogger.info(TAG, "SendData open socket(HTTP) : mServerIP = " + ip + " Domain = " + wnsReportTestIpInfo.domain + " mServerPort =" + wnsReportTestIpInfo.port);   		 
				inetAddress = wnsReportTestIpInfo.ip != 0 ? 
						(isIpv4Address(ip) ? InetAddress.getByAddress(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) : null)
						: InetAddress.getByName(wnsReportTestIpInfo.domain);
						// Returns with no code of its own, so retCmd keeps whatever the raw WNS
						// attempt set.
						if (inetAddress == null) {
							return false;
						}
						host = inetAddress.getHostAddress();
						testState = TestState.CONNECT;
						socketAddress = new InetSocketAddress(inetAddress, wnsReportTestIpInfo.port);
						channel.connect(socketAddress, (int) connectTimeout);
			}
			// Includes DNS resolution time, because start was taken before the address lookup.
			wnsReportTestIpInfo.latencyInfo.conect = System.currentTimeMillis() - start;  
			
			channel.setSoTimeout((int) requestTimeout);
			channel.setSendBufferSize(sendBufferSize);
			channel.setReceiveBufferSize(receiveBufferSize);
			OutputStream outs = channel.getOutputStream();
			InputStream ins = channel.getInputStream();
			short servicePort = wnsReportTestIpInfo.port;
			byte[] dataBytes = buildHttpPacket(packet, host, servicePort, proxy).array();
			start = System.currentTimeMillis();
			testState = TestState.WRITE;
			outs.write(dataBytes, 0, dataBytes.length);
			outs.flush();
			wnsReportTestIpInfo.latencyInfo.upstream = System.currentTimeMillis() - start;
			testState = TestState.READ;
			int length = readResponse(ins, wnsReportTestIpInfo);

			if(length > 0){
				//收到HTTP响应包
				channel.close();
				channel = null;
				WnsLogger.info(TAG, "SendData close socket (HTTP)");
				wnsReportTestIpInfo.retCmd = RET_HTTP_SUCCESS;
				return true;
			}
		} catch (UnknownHostException e) {
			wnsReportTestIpInfo.retCmd = ERR_UNKNOWN_HOST;
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException comes from both connect and read timeouts, and both are
			// reported as ERR_CONNECT.
			wnsReportTestIpInfo.retCmd = ERR_CONNECT;
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (SocketException e) {
			setErrorCode(wnsReportTestIpInfo, testState);
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (IOException e) {
			setErrorCode(wnsReportTestIpInfo, testState);
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (Exception e) {
			wnsReportTestIpInfo.retCmd = RET_NONE;
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (OutOfMemoryError e) {
			wnsReportTestIpInfo.retCmd = ERR_READ;
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} finally {
			if (channel != null) {
				try {
					channel.close();
				} catch (IOException e) {
					WnsLogger.info(TAG, "close socket fail", e);
				}
			}
		}

		return false;
	}	

	/**
	 * Can return null when no proxy host is set; the address is then built with a null host.
	 */
	private String getProxyHost() {
		String result = null;
		if (Build.VERSION.SDK_INT < honeycombSdkLevel) {
			result = Proxy.getDefaultHost();
		} else {
			result = System.getProperty("http.proxyHost");
		}

		return result;
	}

	/**
	 * Returns -1 when the http.proxyPort property is absent, since parsing null throws
	 * NumberFormatException.
	 */
	private int getProxyPort() {
		String portStr = null;
		if (Build.VERSION.SDK_INT < honeycombSdkLevel) {
			return Proxy.getDefaultPort();
		} else {
			portStr = System.getProperty("http.proxyPort");
		}
		int proxyPort = -1;

		try {
			proxyPort = Integer.parseInt(portStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return proxyPort;
	}

	/**
	 * Returns null when no proxy is enabled; sendHttpRequest treats null as a direct connection.
	 */
	private ProxyAddress getProxyAddress() {
		return NetworkUtils.isProxyEnabled() ? new ProxyAddress(getProxyHost(), getProxyPort()) : null;
	}

	/**
	 * Connects straight to ip:port, or to the resolved domain when ip is 0, and writes the packet.
	 * It then reads a 26-byte head, checks the wns magic, and uses its length field to read the
	 * rest. Returns true with RET_SUCCESS once the full packet has arrived; otherwise it returns
	 * false with retCmd set.
	 */
	private boolean sendWnsPacket(WnsReportTestIpInfo wnsReportTestIpInfo, byte[] packet) {
		TestState testState = TestState.UNKNOW;
		// Created before the null check so that it is closed on that early return as well.
		Socket channel = new Socket();
		if (packet == null) {
			try {
				channel.close();
			} catch (IOException e) {
				WnsLogger.info(TAG, "close socket fail", e);
			}
			return false;
		}
		
		try {
			byte[] recvData;
			String domain = wnsReportTestIpInfo.domain;
			String ip = ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip));
			short port = wnsReportTestIpInfo.port;

			/** 获取IP地址 */
			WnsLogger.info(TAG, "speed test IP = " + ip + " Domain = " + domain + " port = " + port);   		 
			InetSocketAddress serviceAddress = null;
			long start = System.currentTimeMillis();   		 
			if (wnsReportTestIpInfo.ip != 0)
			{
				if (isIpv4Address(ip))
				{
					InetAddress inetAddress = InetAddress.getByAddress(ByteUtils.intToBytes(wnsReportTestIpInfo.ip));
					serviceAddress = new InetSocketAddress(inetAddress, port);					
				}
				else
				{
					// Returns with retCmd still RET_NONE from runSpeedTest, so testIp moves on to
					// HTTP.
					return false;
				}
			}
			else
			{
				serviceAddress = new InetSocketAddress(InetAddress.getByName(domain), port);				
			}
			testState = TestState.CONNECT;
			channel.connect(serviceAddress, (int) connectTimeout);
			wnsReportTestIpInfo.latencyInfo.conect = System.currentTimeMillis() - start;   

			channel.setSoTimeout((int) requestTimeout);

			OutputStream outs = channel.getOutputStream();
			byte[] dataBytes = packet;
			start = System.currentTimeMillis();
			testState = TestState.WRITE;
			outs.write(dataBytes);
			outs.flush();
			wnsReportTestIpInfo.latencyInfo.upstream = System.currentTimeMillis() - start;

			InputStream ins = channel.getInputStream();  						
			int bodyLength = 0;
			int readOffset = 0;
			byte[] readBuffer = new byte[readBufferSize];
			boolean isHead = true;
			start = System.currentTimeMillis();   
			testState = TestState.READ;
			int readCount = 0;
			while (true)
			{
				// the head is read into the small buffer first, then the body up to its announced length
				int len = ins.read(readBuffer, readOffset, (isHead ? readBufferSize : bodyLength) - readOffset);
				if (isHead) {
					wnsReportTestIpInfo.latencyInfo.accepy = System.currentTimeMillis() - start;   
				}
				// readCount counts reads already accepted, so a fifth read is rejected even if it
				// returned data: head and body together get at most four reads.
				if (len < 0 || readCount > maxReadRetries)
				{
					WnsLogger.error(TAG, "handleRead read package length = " + len);
					wnsReportTestIpInfo.retCmd = ERR_READ;
					return false;
				}
				readOffset += len;
				readCount++;
				if (isHead && readOffset >= readBufferSize)
				{
					if (isWnsResponse(readBuffer)) {
						// The length covers the whole packet, head included: the head is copied to
						// the front of the new array and reading resumes at offset 26. A length of
						// 100 means the next read asks for 74 bytes. A length below 26 makes the
						// arraycopy throw, which the generic handler reports as RET_NONE.
						bodyLength = ByteUtils.bytesToIntAt(readBuffer, lengthFieldOffset);
						isHead = false;
						if (bodyLength <= maxPacketSize) {
							wnsReportTestIpInfo.clientip = ByteUtils.bytesToIntAt(readBuffer, clientIpOffset);
							recvData = new byte[bodyLength];
							System.arraycopy(readBuffer, 0, recvData, 0, readOffset);
							readBuffer = recvData;
						} else {
							wnsReportTestIpInfo.retCmd = ERR_PARSE;
							return false;
						}
					} else {
						wnsReportTestIpInfo.retCmd = ERR_READ;
						return false;
					}						   						   
				}
				else if (!isHead && readOffset >= bodyLength)
				{
					wnsReportTestIpInfo.latencyInfo.downstram = System.currentTimeMillis() - start;   
					wnsReportTestIpInfo.retCmd = RET_SUCCESS;
					// Closing here is followed by another close in finally; closing an
					// already-closed Socket has no effect.
					channel.close();
					return true;
				}
			}		 
		} catch (UnknownHostException e) {
			wnsReportTestIpInfo.retCmd = ERR_UNKNOWN_HOST;
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (SocketTimeoutException e) {
			wnsReportTestIpInfo.retCmd = ERR_CONNECT;
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (SocketException e) {
			setErrorCode(wnsReportTestIpInfo, testState);
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (IOException e) {
			setErrorCode(wnsReportTestIpInfo, testState);
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (Exception e) {
			wnsReportTestIpInfo.retCmd = RET_NONE;
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} catch (OutOfMemoryError e) {
			wnsReportTestIpInfo.retCmd = ERR_READ;
			WnsLogger.info(TAG, "IP:" + ByteUtils.bytesToDottedString(ByteUtils.intToBytes(wnsReportTestIpInfo.ip)) + " port = " + wnsReportTestIpInfo.port, e);
		} finally {
			try {
				channel.close();
			} catch (IOException e) {
				WnsLogger.info(TAG, "close socket fail", e);
			}
		}
		return false;		
	}  	 

	/**
	 * Returns true when more than the success interval has passed since the last test, whatever
	 * its result. Otherwise it returns true only after a failed test once the failure interval has
	 * passed. With the defaults, a failure 2 h ago gives true, and a success 2 h ago gives false.
	 * abs treats a clock moved backwards like elapsed time.
	 */
	private boolean shouldRetest() {
		long sucReportInterval = traceSucReportInterval;
		long failReportInterval = traceFailReportInterval;

		ConfigStore settings = ConfigManager.getInstance().settingsHandler;
		if (settings != null) {
			sucReportInterval = settings.getLong("TraceSucReportInterval", 0);
			if (sucReportInterval <= 0) {
				sucReportInterval = traceSucReportInterval;
			}
			failReportInterval = settings.getLong("TraceFailReportInterval", 0);
			if (failReportInterval <= 0) {
				failReportInterval = traceFailReportInterval;
			}
		}

		if(Math.abs(System.currentTimeMillis() - lastTestTime) > sucReportInterval) {
			WnsLogger.info(TAG, "IP test [time expired]");
			return true;
		}
		else {
			WnsLogger.info(TAG, "IP test [NO expired]");
		}
		if (lastTestSucceeded) {
			return false;
		}
		else {
			return Math.abs(System.currentTimeMillis() - lastTestTime) > failReportInterval;
		}
	}
	
	private String getSignalInfo(){
		if (NetworkUtils.isWifi())
			return getWifiInfo();

		return "[ MOBILE SIGNAL = " + signalStrength + "]";
	}

	/**
	 * Level comes from calculateSignalLevel with 5 levels, so it is 0 to 4; the SSID is whatever
	 * the platform returns.
	 */
	private static String getWifiInfo() {
		WifiManager wifiManager = (WifiManager) Global.getContext().getSystemService(
				Context.WIFI_SERVICE);
		if (wifiManager == null)
			return "[-]";

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null)
			return "[-]";

		String essid = wifiInfo.getSSID();
		String rssi = String.valueOf(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5));
		String linkSpeed = String.valueOf(wifiInfo.getLinkSpeed()) + " Mbps";

		// [ '3', 'wifi ssid', 'wifi speed']
		StringBuffer sb = new StringBuffer();
		sb.append('[').append(rssi).append(", ").append(essid).append(", ").
		append(linkSpeed).append(']');
		return sb.toString();
	}	
	
	/**
	 * Synchronized only while it reads settings and builds the result list; the tests themselves
	 * run later on ThreadPool2, outside the lock. The timeouts and size limit set here are
	 * instance fields that the pool task reads when it runs.
	 */
	public final synchronized void runSpeedTest(long transId, byte domainId, ArrayList<WnsSpeedTestIpInfo> iplist) {
		ConfigStore settings = ConfigManager.getInstance().settingsHandler;
		if (settings != null) {
			connectTimeout = settings.getLong("TestSpeedConnTime", 30 * 1000);
			if (connectTimeout <= 0) {
				connectTimeout = 30 * 1000;
			}
			
			requestTimeout = settings.getLong("TestSpeedReqTimeOut", 20 * 1000);
			if (requestTimeout <= 0) {
				requestTimeout = 20 * 1000;
			}		
			
			maxPacketSize = settings.getLong("MaxPacketSize", 2 * 1024 * 1024);
			if (maxPacketSize <= 0) {
				maxPacketSize = 2 * 1024 * 1024;
			}
		}
		
		final ArrayList<WnsReportTestIpInfo> reportInfos = new ArrayList<WnsReportTestIpInfo>();
		try {
			// A failure while building one entry ends the loop and keeps only the entries built so
			// far.
			for (WnsSpeedTestIpInfo ipInfo : iplist) {
				WnsReportTestIpInfo rti = new WnsReportTestIpInfo();
				rti.retCmd = RET_NONE;
				rti.apn = domainId;
				rti.domain = ipInfo.domain;
				rti.ip = ipInfo.ip;
				rti.port = ipInfo.port;
				// The signal text is taken now, at queue time, not when each endpoint is probed.
				rti.signal = getSignalInfo();
				rti.latencyInfo = new WnsSpeedLatencyInfo(0, 0, 0, 0);
				reportInfos.add(rti);
			}
		} catch (Exception e) {
			WnsLogger.info(TAG, "init WnsReportTestIpInfo fail", e);
		}
		
		// Empties the caller's list; from here on the test works only from reportInfos.
		iplist.clear();
		ThreadPool2.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
			Log.i(TAG, "speed test begin size = " + reportInfos.size());
			for(WnsReportTestIpInfo testIp : reportInfos) {
				try {
					testIp(testIp);
				} catch (Exception e) {
					WnsLogger.debug(TAG, "speed test fail");
					continue;
				}
			}
			Log.i(TAG, "speed test end and report speed test result ");
                SessionHub sessionHub = SessionHub.getInstance();
            // Timeout for the report request itself, separate from the probe timeouts; unlike the
            // start of runSpeedTest, this line reads settingsHandler with no null check.
            int requestTimeout = (int) ConfigManager.getInstance().settingsHandler.getLong("RequestTimeout", 60000L);
            SpeedTestReportRequest request = new SpeedTestReportRequest(transId, reportInfos);

            request.setTimeout(requestTimeout);
            request.setCallback(new SpeedTestCallback(sessionHub));
            sessionHub.sendRequest(request);
            // Runs after sendRequest returns.
            reportInfos.clear();
        }
        });
		
		
	}
}
