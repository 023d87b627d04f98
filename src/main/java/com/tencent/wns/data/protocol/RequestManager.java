/*
 * Tracks requests that are waiting for a reply and routes each incoming packet either to its
 * request or to a push handler. buildRequestBuffer encodes a request and registers it in
 * `requests` under its seqNo. onRecv parses the packet header into the shared `codec`, then
 * decrypts, decompresses and decodes the body, and handleResponse matches the result to a request
 * by Seq and command name. onTlvRecv must follow an onRecv, because it reads the seqNo, crypto
 * type and timestamp that onRecv left in `codec`. Timeouts, cancellation and bulk failure remove
 * requests from `requests` and `pendingRequests` before calling their error callbacks.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfDownstream;

import android.text.TextUtils;

import com.tencent.base.util.ByteUtils;
import com.tencent.base.util.bits.BitUtils;
import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.GlobalFlags;
import com.tencent.wns.data.push.BusinessPushManager;
import com.tencent.wns.data.push.LogUploadHandler;
import com.tencent.wns.data.push.PushListener;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.session.SessionData;
import com.tencent.wns.session.SessionHub;
import com.tencent.wns.account.AccountStore;
import com.tencent.wns.util.DeviceInfo;
import com.tencent.wns.util.WupUtils;
import com.tencent.wns.util.PacketParser;
import com.tencent.wns.util.compress.Compression;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.crypto.TicketCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Maintains all requests waiting for a response
 */
public final class RequestManager {
	private static final String TAG = "RequestManager";
	/**
	 * Added to each TLV buffer's length when counting received bytes, so each chunk counts as 9
	 * bytes more than its payload.
	 */
	private static final int HEADER_SIZE = 9;

	private SessionCallback sessionCallback = null;

    /**
     * Requests keyed by seqNo. buildRequestBuffer adds only requests that encode and have
     * needResponse set; a final response, a timeout, cancellation or failure removes them.
     */
    public ConcurrentHashMap<Integer, BaseRequest> requests = new ConcurrentHashMap<Integer, BaseRequest>();
	/**
	 * Filled only through addPending; cancelAllRequests and failAllRequests empty it together with
	 * `requests`.
	 */
	private ConcurrentHashMap<Integer, BaseRequest> pendingRequests = new ConcurrentHashMap<Integer, BaseRequest>();
	/**
	 * Shared parse state: each onRecv overwrites it, and onTlvRecv reads the fields the last parse
	 * left behind.
	 */
	public PacketParser codec = new PacketParser();
	private boolean sessionIdEnabled = false;


	private final String dlUrlKey = "app_dl_url";
    private final String pushAttachKey = "PUSH_ATTACH";

    /**
     * Push handlers keyed by service command, consulted when a packet matches no waiting request.
     */
    private ConcurrentHashMap<String, PushListener> pushHandlers = new ConcurrentHashMap<String, PushListener>();



	private long getSessionIdHash() {
		return sessionIdHash;
	}

	/**
	 * Zero means no session hash; it is reset on WnsCode 1053 or 1065, when the session id feature
	 * turns off, and by resetSessionId.
	 */
	public long sessionIdHash = 0;


	private ConcurrentHashMap<Integer, BaseRequest> getRequests() {
		return requests;
	}

	/**
	 * Get the count of waiting requests
	 * 
	 * @return The count
	 */
	public final int getRequestCount() {
		return this.requests.size();
	}

	/**
	 * Removes at most one request, the first "wnscloud.handshake" found; the map's iterator allows
	 * removal while iterating.
	 */
	public final void removeHandshakeRequest() {
		Iterator<Integer> itr = requests.keySet().iterator();

		while (itr.hasNext()) {

			Integer seqNo = itr.next();
			BaseRequest request = (BaseRequest) requests.get(seqNo);

			if (request != null && TextUtils.equals(request.getCmdName(), "wnscloud.handshake")) {
				itr.remove();
				break;
			}
		}
	}



	// Ctor
	public RequestManager(SessionCallback cb) {
        // Handlers are registered here, so pushes for these two commands resolve even when the
        // packet lacks the push flag.
        pushHandlers.put("wns.logupload", LogUploadHandler.getInstance());
        pushHandlers.put("wns.push", BusinessPushManager.getInstance());


        this.sessionCallback = cb;
	}

	private static void handleExtra(final QmfDownstream rspHead) {
		com.qq.jce.wup.UniAttribute jceDecoder = new com.qq.jce.wup.UniAttribute();
		jceDecoder.decode(rspHead.Extra);
		if(!jceDecoder.isEmpty()) {
		    if(jceDecoder.containsKey("PUSH_ATTACH")){
                jceDecoder.get("PUSH_ATTACH", true, null);

            }

        }

		SessionHub.getInstance();
		System.currentTimeMillis();
	}

	private static long buildSessionIdHash(BaseRequest request) {
		byte[] reqBuf = request.getKeyBytes();
		String deviceInfo = DeviceInfo.getInstance().buildInfo(false);
		String requestInfo = BaseRequest.getReservation();
		Client client = WnsGlobal.getClient();
		String clientInfo = "";
		if (client != null) {
			clientInfo = client.appId + client.channelId + client.appKey + client.version;
		}
		return (String.valueOf(ByteUtils.bytesToString(reqBuf)) + deviceInfo + requestInfo + clientInfo).hashCode();
	}

	/**
	 * sessionID is the header timestamp and isPush is header flag 1024, both passed in by onRecv.
	 * A matched request is handled here only when the packet is not a push; a push whose Seq
	 * happens to match a request still goes to a push handler.
	 */
	private void handleResponse(long sessionID, boolean hasMore, boolean clearAll, final QmfDownstream rspHead,
			long currentTime, boolean isPush) {
		if (null == rspHead) {
			WnsLogger.warn(TAG, "handleResponse : null QmfDownstream.");
			return;
		}

        long sessionNo = 0;
        if (sessionCallback != null) {
            sessionNo = sessionCallback.getSessionNo();
        }

		WnsLogger.info(
				TAG,
				String.format("[Session No:%d] ", sessionNo) + String.format("[S:%d] ", rspHead.Seq)
						+ String.format("[C:%s] ", rspHead.ServiceCmd) + "handleResponse [WnsCode = " + rspHead.WnsCode
						+ "]"
				);

        BaseRequest request = requests.get(rspHead.Seq);
		boolean cmdMatched = false;
		if (request != null) {
			// An empty command in the reply counts as a match, so a reply is tied to its request
			// by Seq alone when the server omits the command.
			cmdMatched = (request.getCmdName().equalsIgnoreCase(rspHead.ServiceCmd) || TextUtils.isEmpty(rspHead.ServiceCmd));
		}

		String cmd = rspHead.ServiceCmd;

		if (request != null && cmdMatched && !isPush) {
			// a request expecting more data stays registered
			if (!hasMore) {
				// With hasMore set the request stays registered, so later packets with the same
				// Seq still find it.
				requests.remove(rspHead.Seq);
			}

			request.setHasMore(hasMore);
			request.recvStartTime = currentTime;
			request.handleTime = System.currentTimeMillis();
			if (!hasMore) {
				request.finishTime = System.currentTimeMillis();
			}


            // access not authorized: report it together with the download url
            if(rspHead.WnsCode == 1915){
                String dlUrl = null;
                com.qq.jce.wup.UniAttribute jceDecoder = new com.qq.jce.wup.UniAttribute();
                jceDecoder.decode(rspHead.Extra);
                if(!jceDecoder.isEmpty() && jceDecoder.containsKey(dlUrlKey)) {
                    dlUrl = (String) jceDecoder.get(dlUrlKey, true, null);
                }

                String err ;
                if (rspHead.BizErrorMsg != null) {
                    err = rspHead.BizErrorMsg;
                } else {
                    err = "对不起，您的QQ号码没有获得内测资格，请下载外网正式版使用。";
                }

                SessionHub.getInstance().sendAccessUnAuthNotify(rspHead.WnsCode, err, dlUrl);

            }


			// Returns without delivering a result: the session hash is cleared and the callback
			// decides what to do with the failed request.
			if (rspHead.WnsCode == 1053) {
				WnsLogger.error(TAG, "handleResponse WnsCode == " + "Error.WNS_CODE_ACC_INVALID_SESSIONHASH");
				sessionIdHash = 0;
				if (sessionCallback != null) {
					sessionCallback.onSessionInvalid(request);
				}
				return;
			} else if (rspHead.WnsCode == 1062) {
		        WnsLogger.warn(TAG, "handleResponse WnsCode == " + rspHead.WnsCode +", reconnect");

                if (sessionCallback != null) {
                    sessionCallback.onReconnect(rspHead.WnsCode);
                }
			} else if (rspHead.WnsCode == 1065) {
				sessionIdHash = 0;
				AccountStore.invalidate(sessionID);
			}

			// Requests without needResponse get no result here; by this point they have only been
			// removed from the map.
			if (request.needResponse) {
                request.sessionId = sessionID;

                request.setResponse(rspHead);

                SessionHub.getInstance().deliverRequestResult(request, 0);
                return;
			}
		} else  if(cmd != null && cmd.length() > 0){
			PushListener handler = pushHandlers.get(cmd);
			// The fallback to the general push manager applies only to packets flagged as push; a
			// non-push packet with an unknown command is logged and dropped.
			if (handler == null && isPush) {
				handler = BusinessPushManager.getInstance();
			}

			if (handler == null) {
				WnsLogger.error(TAG,
						" got a unknown message1: cmd=" + rspHead.ServiceCmd + ", seqNo=" + rspHead.Seq);
				return;
			}
			WnsLogger.warn(TAG, "is push message coming");
			handler.onPush(rspHead);
		} else {
			WnsLogger.error(TAG, " got a unknown message2: cmd=" + rspHead.ServiceCmd + ", seqNo=" + rspHead.Seq);
		}
	}

	public final void timeoutRequest(int seqNo) {
		// Removing before failing means a reply that arrives later finds no request and is treated
		// as a push or an unknown message.
		BaseRequest request = requests.remove(seqNo);
		if (request != null) {
			request.onError(515, "read time out");
		}
	}

	/**
	 * Failures here split on whether the callback still reports the seqNo as pending. If not, the
	 * request is reported as never sent; if so, or with no callback, it fails with 532. Both lists
	 * end up empty.
	 */
	public final void cancelAllRequests() {

		Iterator<Integer> itr = requests.keySet().iterator();
		while (itr.hasNext()) {

			Integer seqNo = itr.next();
			BaseRequest request = requests.remove(seqNo);

			if (request != null) {
				if (sessionCallback != null && !sessionCallback.isSeqPending(seqNo)) {
					WnsLogger.error(
							TAG,
							"remainRequest remain  request = " + request.getCmdName() + ",seqNo = "
									+ request.seqNo);

					SessionHub.getInstance().sendRequestNotSentNotify(request);
				} else {
					WnsLogger.error(
							TAG,
							"remainRequest timeout  request = " + request.getCmdName() + ",seqNo = "
									+ request.seqNo);

					request.onError(532,
							"send done but network broken");
				}
				// Clearing the pending entry here keeps the second loop from reporting the same
				// request twice.
				removePending(request);

			}
		}

		Iterator<Map.Entry<Integer, BaseRequest>> entryItr = pendingRequests.entrySet().iterator();
		while (entryItr.hasNext()) {
			Map.Entry<Integer, BaseRequest> entry = entryItr.next();
			removePending(entry.getValue());
			SessionHub.getInstance().sendRequestNotSentNotify(entry.getValue());
		}
	}

	/**
	 * Handle non tlv response,then dispatch to suitable WnsRequest and its
	 * listener
	 * 
	 * 
	 * @return False for exit main loop,otherwise true
	 */
	public final boolean onRecv(byte[] buf) {

		if (buf == null) {
			return false;
		}
		long start = System.currentTimeMillis();

		// Storing the buffer in the shared codec is what lets onTlvRecv later reuse this packet's
		// header fields.
		codec.data = buf;

		try {

			// parse the packet header, decrypt and decompress the body
			PacketParser parser = codec;
			parser.isPing = false;
			QmfDownstream rsp;
			if (parser.data != null) {
				ByteArrayInputStream stream = new ByteArrayInputStream(parser.data);
				// Header layout: 4 magic bytes, 4 skipped bytes, version, crypto type, 4 flag
				// bytes, 4 skipped bytes, an 8-byte timestamp, then a 2-byte length and that many
				// key bytes. A packet that does not start with the magic bytes yields a null
				// response.
				if (ByteUtils.bytesEqual(ByteUtils.readFourBytes(stream, 4), ProtocolHeader.magicBytes)) {
					ByteUtils.readFourBytes(stream, 4);
					int version = stream.read();
					byte cryptoType = parser.cryptoType = (byte) stream.read();
					int flags = ByteUtils.bytesToInt(ByteUtils.readFourBytes(stream, 4));
					// Flag 256 marks a ping; no body is decoded, and the waiting ping request is
					// cleared further down.
					parser.isPing = BitUtils.hasFlag(flags, 256);
					if (parser.isPing) {
						WnsLogger.info("Parser", "this is ping request");
						rsp = null;
					} else {
						parser.hasFlag16 = BitUtils.hasFlag(flags, 16);
						parser.hasFlag32 = BitUtils.hasFlag(flags, 32);
						parser.hasFlag64 = BitUtils.hasFlag(flags, 64);
						GlobalFlags.getInstance().hasFlag512 = BitUtils.hasFlag(flags, 512);
						parser.hasFlag128 = BitUtils.hasFlag(flags, 128);
						parser.hasFlag1024 = BitUtils.hasFlag(flags, 1024);
						ByteUtils.readFourBytes(stream, 4);
						byte[] timestampBytes = new byte[8];
						ByteUtils.readFully(stream, timestampBytes, 0, 8);
						long timestamp = parser.timestamp = ByteUtils.bytesToLong(timestampBytes);
						byte[] lengthBytes = new byte[2];
						ByteUtils.readFully(stream, lengthBytes, 0, 2);
						int extraLength = ByteUtils.bytesToUnsignedShort(lengthBytes);
						parser.sessionKey = new byte[extraLength];
						ByteUtils.readFully(stream, parser.sessionKey, 0, extraLength);
						// 28 is the fixed header size before the key: 4+4+1+1+4+4+8+2. For
						// example, a 16-byte key with version 3 gives 16+28+8 = 52, so the body
						// runs from byte 52 to the end.
						int offset = extraLength + 28;
						TicketCipher cryptor = parser.createCryptor(cryptoType, timestamp);
						if (cryptor == null) {
							WnsLogger.error("Parser", "createCryptor fail");
							rsp = null;
						} else {
							switch (version) {
								case 2:
									ByteUtils.readFourBytes(stream, 4);
									offset += 4;
									break;
								case 3:
								case 4:
									ByteUtils.readFourBytes(stream, 4);
									offset += 4;
									parser.seqNum = ByteUtils.bytesToInt(ByteUtils.readFourBytes(stream, 4));
									offset += 4;
									break;
								default:
									break;
							}
							byte[] data = parser.data;
							byte[] body = new byte[data.length - offset];
							System.arraycopy(parser.data, offset, body, 0, data.length - offset);
							byte[] plain = cryptor.decrypt(body);
							if (plain != null) {
								// Flag 2 means compressed. Flag 8 then selects ZIP, otherwise flag
								// 4 selects Snappy, otherwise none.
								byte[] unpacked = BitUtils.hasFlag(flags, 2)
										? CompressionFactory.createCompression(BitUtils.hasFlag(flags, 8)
												? CompressionFactory.METHOD.ZIP
												: BitUtils.hasFlag(flags, 4) ? CompressionFactory.METHOD.SNAPPY
														: CompressionFactory.METHOD.NONE).decompress(plain)
										: plain;
								rsp = WupUtils.decode(QmfDownstream.class, unpacked);
							} else {
								rsp = null;
							}
							// For versions 3 and 4 a body Seq of zero or less is replaced by the
							// header seqNo; other versions never read a header seqNo here.
							if (rsp != null && version > 2 && rsp.Seq != parser.seqNum && rsp.Seq <= 0) {
								rsp.Seq = parser.seqNum;
							}
						}
					}
				} else {
					rsp = null;
				}
			} else {
				rsp = null;
			}

			if (rsp == null) {
				if (codec.isPing) {
					Iterator<Integer> itr = requests.keySet().iterator();
					while (itr.hasNext()) {
						Integer seqNo = itr.next();
						BaseRequest request = (BaseRequest) requests.get(seqNo);
						if (request != null && TextUtils.equals(request.getCmdName(), "wnscloud.ping")) {
							requests.remove(seqNo);
							break;
						}
					}
				} else {
					// Parse or decrypt failures become a synthetic 601 reply. Its Seq is whatever
					// `codec.seqNum` holds, which only a version 3 or 4 header updates, so the
					// failure goes to the request that seqNo names.
					rsp = new QmfDownstream();
					rsp.Seq = codec.seqNum;
					rsp.WnsCode = 601;
					rsp.BizErrorMsg = ErrorMessages
							.getErrorMessage(601);
					handleResponse(codec.timestamp, codec.hasFlag16, codec.hasFlag128, rsp, start,
							codec.hasFlag1024);
				}
				// Both the ping and the failure paths report false to the caller even though they
				// handled the packet.
				return false;
			} else {
				// Header flag 32 asks for session ids, but setSessionIdEnabled honours it only
				// when configuration enables the feature.
				setSessionIdEnabled(codec.hasFlag32);

				long sessionID = codec.timestamp;
                if (codec.hasFlag64) {
					SessionHub.getInstance().handleCSCookies(rsp.ServiceCmd);
				}
				handleResponse(sessionID, codec.hasFlag16, codec.hasFlag128, rsp, start, codec.hasFlag1024);
			}
		} catch (RuntimeException e) {
			// A packet shorter than its header fields says ends up here, as a read past its end.
			WnsLogger.debug(TAG, "OnRecv bad packet " + e);
			return false;
		}

		return true;
	}

	/**
	 * Set the flag to enable/disable sessionId feature
	 * 
	 */
	public final void setSessionIdEnabled(boolean flag) {

		final int ENABLE_VALUE = 1;

		long enabled = ConfigManager.getInstance().settingsHandler.getLong(
				"EnableSessionId", 0L);

		// Both conditions are needed: the "EnableSessionId" setting must be exactly 1 and the
		// packet flag must be set. Otherwise the feature is off and the hash is dropped.
		if (enabled != ENABLE_VALUE) {
			sessionIdEnabled = false;
		} else {
			sessionIdEnabled = flag;
		}

		if (!sessionIdEnabled) {
			sessionIdHash = 0;

		}
	}

	/**
	 * Reset the session id
	 */
	public final void resetSessionId(long unused) {
		sessionIdHash = 0;
	}

	/**
	 * 1 Get the request by its ID 2 Decrypt and decompress the tlv data (if
	 * necessary) 3 Give the data to the session hub for further processing
	 * 
	 * 
	 * @param isZip
	 * @param isRsp
	 * @param unzipLen
	 * @param buf
	 * @return False to exit the main loop
	 */
	public final boolean onTlvRecv(boolean isZip, boolean isRsp, int unzipLen, byte[] buf) {
		// The seqNo, crypto type and timestamp all come from the preceding onRecv, so this must be
		// called for the packet whose header onRecv just parsed.
		BaseRequest request = requests.get(codec.seqNum);
		if (null == request) {
			WnsLogger.error(TAG, "onTlvRecv request == null");
			return false;
		}

		// Only the final chunk, marked by isRsp, unregisters the request; earlier chunks leave it
		// in place for the next one.
		if (isRsp) {
			requests.remove(codec.seqNum);
			request.finishTime = System.currentTimeMillis();

		}

		if (request.needResponse) {

            request.addReceivedSize(buf.length + HEADER_SIZE);
			TicketCipher cryptor = codec.createCryptor(codec.cryptoType, codec.timestamp);
			// Returns false without failing or removing the request, unlike the decrypt and
			// decompress failures below.
			if (cryptor == null) {
				WnsLogger.error(TAG, "onTlvRecv createCryptor fail");
				return false;
			}
			byte[] decryptBuf = cryptor.decrypt(buf);
			if (decryptBuf == null) {
				requests.remove(codec.seqNum);
				request.setResultCode(554);
				request.onError(554,
						"onTlvRecv decrypt fail!");

				return false;
			}
			buf = decryptBuf;

			if (decryptBuf != null && isZip) {
				Compression comp = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
				if (comp == null) {
					WnsLogger.error(TAG, "onTlvRecv createCompression fail");
					return false;
				}
				byte[] uncompressBuf = comp.decompress(decryptBuf);
				if (uncompressBuf == null) {
					requests.remove(codec.seqNum);
					request.setResultCode(555);
					request.onError(555,
							"onTlvRecv decompress fail uncompressBuf = null!");

					return false;
				}

				// The decompressed size must equal the length the caller supplies. For example,
				// unzipLen 4096 with 4000 bytes of output fails the request with 556.
				if (unzipLen != uncompressBuf.length) {
					requests.remove(codec.seqNum);
					request.setResultCode(556);
					request.onError(556,
							"onTlvRecv decompress fail uncompressLen[" + unzipLen
									+ "]  != uncompressBuf.length[" + uncompressBuf.length
									+ "]");


					return false;
				}
				buf = uncompressBuf;
			}

			SessionData kd = new SessionData(request, isRsp, buf);
			request.markTlvReceived();
			SessionHub.getInstance().deliverPullResult(kd, 1);

		}

		return true;
    }

	/**
	 * Try to encode a request then prepare it for further sending
	 * 
	 * 
	 * @return The encoded result
	 */
	public final byte[] buildRequestBuffer(BaseRequest request) {
		byte[] buffer = null;

		if (request != null) {
			boolean isNewSessionID = true;
			// The key hashes the request's key bytes, device info, the reservation string and the
			// client fields. A matching hash tells encode the session is reused, and a change
			// stores the new hash and marks the id as new. With the feature off, the stored hash
			// is sent and every request is marked new.
			if (sessionIdEnabled) {

				byte[] reqBuf = request.getKeyBytes();
				String deviceInfo = DeviceInfo.getInstance().buildInfo(false);
				String requestInfo = BaseRequest.getReservation();
				Client client = WnsGlobal.getClient();
				String clientInfo = "";
				if (client != null) {
					clientInfo = client.appId + client.channelId + client.appKey + client.version;
				}

				// String.hashCode gives an int, widened to long, so the hash always fits in 32
				// bits.
				long newSessionIdHash = (String.valueOf(ByteUtils.bytesToString(reqBuf)) + deviceInfo + requestInfo + clientInfo)
						.hashCode();

				if (newSessionIdHash != sessionIdHash) {
					isNewSessionID = true;
					sessionIdHash = newSessionIdHash;
				} else {
					isNewSessionID = false;
				}

			}

			buffer = request.encode(this.sessionIdHash, isNewSessionID);
			if (buffer != null) {
				if (request.needResponse) {
					// Registration happens only after encoding succeeds, so a request whose encode
					// returns null is never tracked.
					requests.put(request.seqNo, request);
				}

			} else {
				WnsLogger.error(TAG, "sendBuf is NULL handle Request fail");
			}
		}
		return buffer;
	}

	/**
	 * Fail the requests whose read has timed out
	 * 
	 * 
	 * @return The amount of timeout requests
	 */
	public final int checkReadTimeouts() {
		BaseRequest request = null;

		int res = 0;
		ConcurrentLinkedQueue<BaseRequest> timeoutList = new ConcurrentLinkedQueue<BaseRequest>();

		// Timed-out requests are collected first and failed afterwards, so their onError callbacks
		// run after they are gone from the map.
		Iterator<Integer> itr = requests.keySet().iterator();
		while (itr.hasNext()) {

			Integer seqNo = itr.next();

			request = (BaseRequest) requests.get(seqNo);
			if (request != null) {
				if (request.isReadTimeout()) {
					requests.remove(seqNo);
					timeoutList.add(request);
				}
			}
		}

		Iterator<BaseRequest> timeoutItr = timeoutList.iterator();

		while (timeoutItr.hasNext()) {
			request = (BaseRequest) timeoutItr.next();
			if (request != null) {
				WnsLogger
						.error(TAG,
								"Request read time out command = " + request.getCmdName() + " seqNo = "
										+ request.seqNo);

				request.setResultCode(515);
				request.onError(515, "read time out");
				res++;
			}
		}
		timeoutList.clear();

		return res;
	}


	public final void scheduleTimeout(int wantedSeqNo) {
		BaseRequest req = requests.get(wantedSeqNo);
		if (req != null && !req.timeoutExtended) {

			// Remaining time is the request timeout minus the time since creation. With
			// RequestTimeout 60000, a 60000 request timeout and 40000 elapsed, 20000 remains,
			// which is below the half of 30000, so the timeout is extended by 10000.
			// timeoutExtended stops a second extension.
			long timeOutInterval = req.getTimeout()
					- (int) (System.currentTimeMillis() - req.createTime);

			// extend the timeout once when less than half of the configured
			// request timeout is left
			long half = ConfigManager.getInstance().settingsHandler.getLong(
					"RequestTimeout", 0L) / 2L;
			if (timeOutInterval < half) {
				req.extendTimeout(half - timeOutInterval);
				req.timeoutExtended = true;
			}
		}
	}

	public final void addPending(BaseRequest pendingRequest) {
		if (pendingRequest != null) {
			pendingRequests.put(pendingRequest.seqNo, pendingRequest);
		}
	}

	/**
	 * Returns the removed request, or null when the argument is null or no pending entry has its
	 * seqNo.
	 */
	public final BaseRequest removePending(BaseRequest pendingRequest) {
		if (pendingRequest != null) {
			return pendingRequests.remove(pendingRequest.seqNo);
		}
		return null;
	}

	private BaseRequest getPending(BaseRequest pendingRequest) {
		if (pendingRequest == null) {
			return null;
		}

		return pendingRequests.get(pendingRequest.seqNo);
	}

	public final void failAllRequests(int errorCode, String errorMessage) {

		BaseRequest request = null;
		ConcurrentLinkedQueue<BaseRequest> failRequestList = new ConcurrentLinkedQueue<BaseRequest>();

		// Requests are gathered from both maps before any onError runs. A request in both maps is
		// removed from pending here, so the second loop does not collect it again.
		Iterator<Integer> itr = requests.keySet().iterator();
		while (itr.hasNext()) {

			Integer seqNo = itr.next();
			if (seqNo != null) {
				request = (BaseRequest) requests.remove(seqNo);
				if (request != null) {
					failRequestList.add(request);
					removePending(request);
				}
			}
		}

		Iterator<Map.Entry<Integer, BaseRequest>> entryItr = pendingRequests.entrySet().iterator();
		while (entryItr.hasNext()) {
			Map.Entry<Integer, BaseRequest> entry = entryItr.next();
			BaseRequest value = (BaseRequest) entry.getValue();
			if (value != null) {
				removePending(value);
				failRequestList.add(value);
			}
		}

		Iterator<BaseRequest> failItr = failRequestList.iterator();

		while (failItr.hasNext()) {
			request = (BaseRequest) failItr.next();
			if (request != null) {
				WnsLogger.error(TAG, "forceAllTimeout requestMap request = " + request.getCmdName()
						+ " error code = " + errorCode);
				request.onError(errorCode, errorMessage);
			}
		}
		failRequestList.clear();
	}

	/**
	 * Returns true if no request is waiting for a response
	 * 
	 * @return
	 */
	public final boolean isEmpty() {
		return requests.isEmpty();
	}

	/**
	 * Returns true whenever the seqNo is a key, even if the value has already been removed
	 * concurrently and no time is set.
	 */
	public final boolean refreshRequest(int seqNo) {
		if (requests.containsKey(seqNo)) {
			BaseRequest req = requests.get(seqNo);
			if (req != null) {
				req.refreshTime = System.currentTimeMillis();
			}
			return true;
		}
		return false;

	}

	public final boolean markRequestSent(int seqNo) {
		if (requests.containsKey(seqNo)) {
			BaseRequest req = requests.get(seqNo);
			if (req != null) {
				req.sentTime = System.currentTimeMillis();
				req.sent = true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true when no requests are waiting.
	 */
	public final boolean allRequestsSent() {

		Iterator<Integer> itr = requests.keySet().iterator();

		while (itr.hasNext()) {
			Integer seqNo = itr.next();
			BaseRequest request = (BaseRequest) requests.get(seqNo);
            if (request != null && !request.sent) {
				return false;
            }
		}

        return true;

	}
}
