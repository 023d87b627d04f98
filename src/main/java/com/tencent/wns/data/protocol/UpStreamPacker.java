/*
 * Packs an outgoing request in two stages. encode wraps the business body, optionally
 * ZIP-compressed, with the command name, token info, user agent and the encoder's bytes into a
 * QmfUpstream, serializes it and records the result's size in bodyLength. getMarker then writes
 * the fixed header, the optional extra header, the marker-dependent fields and dataBytes, and
 * patches the total length into bytes 4-7. writeField reads bodyLength, so encode has to run
 * before getMarker for markers 2 to 4, or those fields carry 0.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfClientIpInfo;
import QMF_PROTOCAL.QmfTokenInfo;
import QMF_PROTOCAL.QmfUpstream;
import QMF_PROTOCAL.UserAgent;

import com.tencent.base.util.ByteUtils;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.CommandRegistry;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupUtils;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.Compression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 打包协议
 */
public final class UpStreamPacker extends ProtocolHeader {

    private final static int VERSION = 1;
    
    private static String TAG = "UpStream";
    
    /**
     * body 的实际长度
     */
    private int bodyLength;

    public UpStreamPacker() {
        bodyLength = 0;
    }
    
	/**
	 * Marker 2 adds bodyLength, markers 3 and 4 add bodyLength then the sequence, and any other
	 * marker adds nothing; each value is written through intToBytes.
	 */
	private void writeField(char marker, ByteArrayOutputStream out) throws IOException {
		int v;
		switch (marker) {
		case 2:
			v = bodyLength;
			break;
		case 3:
		case 4:
			out.write(ByteUtils.intToBytes(bodyLength));
			v = getSequence();
			break;
		default:
			return;
		}
		out.write(ByteUtils.intToBytes(v));
	}

    /**
     * Returns null for
     * a null body, a missing compressor, a compression failure or an encode failure.
     */
    public final byte[] encode(byte[] body, boolean compress, com.qq.jce.wup.UniAttribute encoder, String actor, long sessionId, boolean changeSession, QmfTokenInfo tokeninfo, String appInfo, boolean signDataExist) {
        QmfUpstream upstream;

        if (body == null) {
        	WnsLogger.error(TAG, "NO BUSI DATA BYE!");
            return null;
        }

        byte[] compressed = body;

        // The caller's encoder is switched to UTF-8 in place; a null encoder fails here.
        com.qq.jce.wup.UniAttribute attribute = encoder;
        attribute.setEncodeName("UTF-8");
        QmfTokenInfo key = tokeninfo;
        String reservation;
        String actorInfo = actor;
        UserAgent ua = new UserAgent();

        //只有改变了session或者没有登录UIN的才发送session信息 否则的话只发一个空tokeninfo
        if (changeSession || (0 == sessionId)) {
            WnsLogger.warn(TAG, "sessionIdChanged=" + changeSession + ", sessionId=" + sessionId);

            Client client = WnsGlobal.getClient();
            // With no client, ua keeps the fields of a freshly built UserAgent.
            if (client != null) {

                ua.channel = client.channelId;
                ua.version = client.version;
                ua.platform = 2;
                ua.sdk_version = "2.6.0.0";
            }

            reservation = BaseRequest.getReservation();
        } else {
            // Otherwise an EMPTY-type token with a two-byte zero ticket and no extras replaces the
            // caller's token, and the reservation and actor are blanked.
            byte[] defaultv2tick = {0, 0};
            QmfTokenInfo tokenInfo = new QmfTokenInfo(TokenType.EMPTY.value(), defaultv2tick, new HashMap<>(0));
            key = tokenInfo;
            reservation = "";
            actorInfo = "";
        }

        String cmdName = this.cmdName;
        CommandRegistry cr = CommandRegistry.getInstance();
        // When the registry is enabled and holds a mapping for this command, the mapped name is
        // sent while this.cmdName stays unchanged.
        if (cr.enabled) {
            if (cr.commands != null && cmdName != null) {
                String mapped = cr.commands.get(cmdName);
                if (mapped != null) {
                    cmdName = mapped;
                }
            }
        }

        if (compress) {
            Compression compressAgent = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
            if (compressAgent == null) {
                WnsLogger.error(TAG, "NO COMPRESS METHOD!");
                return null;
            }
            
            compressed = compressAgent.compress(body);
            if (compressed == null) {
                WnsLogger.error(TAG, "I AM SO SORRY,MAY BE NO MEMORY!");
                return null;
            }
            
        }

        
        // Bit 0 marks that signature data is present; no other bit is set here.
        long flags = 0;
        if(signDataExist)
            flags = 1;
        
        upstream = new QmfUpstream(this.sequence,BaseRequest.getClientId(),this.timestamp,reservation,cmdName,actorInfo, key, new QmfClientIpInfo((byte) 0,(short) 0, 0, null), compressed, encoder.encode(), flags,sessionId,appInfo,ua);
        
        try {
            body = WupUtils.encode(upstream);
            // bodyLength now holds the serialized upstream length, which writeField later puts
            // into the header.
            bodyLength = (body != null) ? body.length : 0;
        } catch (Exception e) {
        	StringBuilder tmp = new StringBuilder();
            upstream.display(tmp, 1);
            WnsLogger.info(TAG, "encode wup fail = " + tmp.toString(), e);
            return null;
        }

        return body;
    }

    
    final byte[] getMarker() {
        
        byte[] markbytes = null;
        
        try {
            // Without dataBytes no header is produced and null is returned.
            if( (dataBytes == null))
            {
                WnsLogger.info(TAG, "null == upstream || null == crt");
                return null;
            }
            
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            //0-3 : MAGIC 0-3
            out.write(magicBytes);
            //4-7 :  total size (包含自己和数据) 暂时为0 等下面计算完毕后重新进行赋值
            out.write(new byte[]{0,0,0,0});
            //8 : marker
            out.write(this.marker);
            //9 : version
            out.write(this.version);
            //10-13 : 数据长度
            out.write(ByteUtils.intToBytes(payloadLength));
            //14-17  : appid
            out.write(ByteUtils.intToBytes(ProtocolHeader.appId));
            //18-25 : timestamp
            out.write(ByteUtils.longToBytes(this.timestamp));
            //extraMarkLen + extraMark
            byte[] bytes;
            
            // The extra header is preceded by its length as a short; without one, a zero short
            // forms the whole field. For example, no extra header, marker 2 and 100 data bytes
            // give 26 + 2 + 4 + 100 = 132 bytes.
            if(this.headerBytes!=null) {
                out.write(ByteUtils.shortToBytes((short)headerBytes.length));
                bytes = this.headerBytes;
            } else
                bytes = ByteUtils.shortToBytes((short)0);
            
            out.write(bytes);
            this.writeField(marker, out);
            if(this.dataBytes!=null)
            {
                out.write(this.dataBytes);
            }
            // The length is known only once everything is written, so the zero placeholder at 4-7
            // is overwritten with the size of the complete array, this length field included.
            markbytes = out.toByteArray();
            //total size
            bytes = ByteUtils.intToBytes(markbytes.length);
            markbytes[4] = bytes[0];
            markbytes[5] = bytes[1];
            markbytes[6] = bytes[2];
            markbytes[7] = bytes[3];
            
        } catch (IOException e) {
            WnsLogger.info(TAG, "pack : pack failed",e);
            return null;
        }

        return markbytes;
    }
    
}
