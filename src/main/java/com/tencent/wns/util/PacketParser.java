/*
 * Decodes one downstream packet. parseDownstream reads a fixed binary header from data and stores
 * its flags, sequence number, 8-byte id and session key in fields. It then picks a TicketCipher
 * through createCryptor and passes the remaining bytes to decodePayload, which decrypts them,
 * optionally decompresses them and unpacks a QmfDownstream. The fields stay readable through the
 * getters until the next parse, and getCryptor reuses the last parsed crypto type and id.
 */
package com.tencent.wns.util;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.base.util.ByteUtils;
import com.tencent.base.util.Levels;
import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.CommandRegistry;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.data.protocol.ProtocolHeader;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.account.AccountStore;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.crypto.KeyedTicketCipher;
import com.tencent.wns.util.crypto.PlainTicketCipher;
import com.tencent.wns.util.crypto.TicketCipher;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * 解析回包PATCH数据类实现
 */
public final class PacketParser {

    /**
     * 日志TAG
     */
    private static final String TAG = "Parser";

    /**
     * Each FLAG constant is one bit, tested in the header's four-byte flag word.
     */
    private static final int FLAG_16 = 16;

    private static final int FLAG_32 = 32;

    private static final int FLAG_64 = 64;

    private static final int FLAG_128 = 128;

    private static final int FLAG_256 = 256;

    private static final int FLAG_512 = 512;

    private static final int FLAG_1024 = 1024;

    /**
     * 数据
     */
    public byte[] data;

    /**
     * SEQ编号
     */
    public int seqNum = 0;

    /**
     * 回包头中的8字节UIN, 用于查找会话票据
     */
    public long timestamp = 0x00;

    /**
     * 标志16
     */
    public boolean hasFlag16 = false;

    /**
     * 加密类型
     */
    public byte cryptoType = 0x01;

    /**
     * 标志32
     */
    public boolean hasFlag32 = false;

    /**
     * 标志64
     */
    public boolean hasFlag64 = false;

    public boolean hasFlag128;

    /**
     * 标志1024
     */
    public boolean hasFlag1024;

    /**
     * 是否是PING包
     */
    public boolean isPing = false;

    /**
     * 会话KEY
     */
    public byte[] sessionKey = null;

    /**
     * 默认构造函数
     */
    public PacketParser() {}

    /**
     * 拥有参数的构造函数
     *
     * @param d 数据
     */
    public PacketParser(byte[] d) {
        this.data = d;
    }

    /**
     * 设置标志128
     *
     * @param v 是否有此标志
     */
    private void setHasFlag128(boolean v) {
        this.hasFlag128 = v;
    }

    /**
     * 设置标志1024
     *
     * @param v 是否有此标志
     */
    private void setHasFlag1024(boolean v) {
        this.hasFlag1024 = v;
    }

    /**
     * 解密并按标志解压回包数据
     *
     * @param bais 数据
     * @param sz 加密数据的起始偏移
     * @param tc 解密对象
     * @param flag 标记
     * @return 解密后对象
     */
    private QmfDownstream decodePayload(byte[] bais, int sz, TicketCipher tc, int flag) {
        // A null cipher means no usable key was found for this packet, so nothing is decoded.
        if (tc == null) {
            return null;
        }
        // sz is the header length computed by parseDownstream. It can pass the end of the packet
        // when the key size or version fields claim more bytes than arrived.
        if (sz < 0 || sz > bais.length) {
            WnsLogger.error(TAG, "header size exceeds packet length");
            return null;
        }
        // The payload is every byte after the header. For example, a 100-byte packet with a
        // 52-byte header leaves 48 encrypted bytes.
        byte[] enc = new byte[bais.length - sz];
        System.arraycopy(data, sz, enc, 0, bais.length - sz);
        enc = tc.decrypt(enc);

        if (enc == null)
            return null;

        CompressionFactory.METHOD method = CompressionFactory.METHOD.NONE;
        byte[] dec = enc;

        // Bit 0x2 marks a compressed body. Within it, 0x8 selects ZIP, otherwise 0x4 selects
        // SNAPPY, and with neither the NONE method is used. Without 0x2 the decrypted bytes go
        // straight to WupUtils.
        if (Levels.LevelFilter.contains(flag, 0x2)) {

            if (Levels.LevelFilter.contains(flag, 0x8))
                method = CompressionFactory.METHOD.ZIP;
            else if (Levels.LevelFilter.contains(flag, 0x4))
                method = CompressionFactory.METHOD.SNAPPY;

            dec = CompressionFactory.createCompression(method).decompress(enc);
        }

        return WupUtils.decode(QmfDownstream.class, dec);
    }

    /**
     * 跳过回包头剩余字段, 版本3、4时读取SEQ编号
     */
    private int skipHeaderField(ByteArrayInputStream bais, int offset, int headerVer) {
        // Version 2 has one extra four-byte field; versions 3 and 4 have that field plus the
        // sequence number. Any other version adds nothing, leaving offset and seqNum unchanged.
        switch (headerVer) {
            case 0x2:
                ByteUtils.readFourBytes(bais, 4);
                offset += 4;
                break;
            case 0x3:
            case 0x4:
                ByteUtils.readFourBytes(bais, 4);
                offset += 4;

                byte[] b = ByteUtils.readFourBytes(bais, 4);
                this.seqNum = ByteUtils.bytesToInt(b);
                offset += 4;
                break;
        }
        return offset;
    }

    /**
     * 获取回包头中的UIN
     *
     * @return UIN
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 根据加密类型创建解密对象
     */
    public TicketCipher createCryptor(byte type, long uin) {
        TicketCipher r = null;

        // Type 1 picks the ticket of the session whose key equals the header's sessionKey, trying
        // the current session first and then the previous one. When neither matches, the current
        // session's ticket is used anyway. A chosen session without a ticket gives null.
        if (type == 0x1) {
            TicketCipher ticket = null;
            // sessionKey is only set by parseDownstream, so calling this with type 1 before any
            // parse returns null.
            if (sessionKey == null) {
                WnsLogger.error(TAG, "create Cryptor fail B2 is NULL");
                return null;
            }

            SessionData ct = AccountStore.getCurrentSession(uin);
            SessionData ot = AccountStore.getPreviousSession(uin);

            if (ct != null && Arrays.equals(sessionKey, ct.sessionKey)) {
                if (ct.ticket != null) {
                    ticket = new KeyedTicketCipher(type, ct.ticket);
                } else {
                    ticket = null;
                }
            } else if (ot != null && Arrays.equals(sessionKey, ot.sessionKey)) {
                WnsLogger.error(TAG, "B2 change, use old B2 ticket!");
                if (ot.ticket != null) {
                    ticket = new KeyedTicketCipher(type, ot.ticket);
                } else {
                    ticket = null;
                }
            } else {
                WnsLogger.error(TAG, "B2 not match use new B2 ticket!");
                if (ct != null && ct.ticket != null)
                    ticket = new KeyedTicketCipher(type, ct.ticket);
                else
                    ticket = null;
            }

            r = ticket;

        } else if (type == 0x2) {
            r = new PlainTicketCipher();
        } else if (type == 0x3) {
            // Type 3 keys on the sig of the ByteBundle stored for this id. Type 2 and any unknown
            // type use PlainTicketCipher.
            ByteBundle bb = AccountStore.getByteBundle(uin);

            if (bb != null && bb.sig != null) {
                r = new KeyedTicketCipher(type, bb.sig);
            } else {
                r = null;
            }
        } else {
            r = new PlainTicketCipher();
        }

        return r;
    }

    /**
     * 设置传输数据
     *
     * @param d 数据
     */
    public void setData(byte[] d) {
        this.data = d;
    }

    public boolean isHasFlag16() {
        return hasFlag16;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public boolean isHasFlag32() {
        return hasFlag32;
    }

    public boolean isHasFlag64() {
        return hasFlag64;
    }

    public boolean isPing() {
        return isPing;
    }

    /**
     * 解析回包PATCH数据
     *
     * @return 下行QMF协议对象
     */
    public QmfDownstream parseDownstream() {
        QmfDownstream resp = null;

        // Reset first, so a packet rejected at the magic check does not report the previous
        // packet's ping state.
        isPing = false;

        if (data == null) {
            return resp;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        byte[] buf = ByteUtils.readFourBytes(bais, 4);

        // 校验包头Magic
        if (!ByteUtils.bytesEqual(buf, ProtocolHeader.magicBytes)) {
            return resp;
        }

        // These four bytes are read only to move past them; their value is not used.
        buf = ByteUtils.readFourBytes(bais, 4);
        int headerVer = bais.read();
        cryptoType = (byte) bais.read();

        int flag = ByteUtils.bytesToInt(ByteUtils.readFourBytes(bais, 4));

        // A ping packet stops here, so the remaining flags, id and session key keep the values
        // from the previous packet.
        isPing = Levels.LevelFilter.contains(flag, 0x100);
        // PING包不再继续解析
        if (isPing) {
            WnsLogger.info(TAG, "this is ping request");
            return resp;
        }

        hasFlag16 = Levels.LevelFilter.contains(flag, FLAG_16);
        hasFlag32 = Levels.LevelFilter.contains(flag, FLAG_32);
        hasFlag64 = Levels.LevelFilter.contains(flag, FLAG_64);
        // Writes a field of the shared CommandRegistry instance, so each parse changes that state
        // for every user of the registry.
        CommandRegistry.getInstance().enabled = Levels.LevelFilter.contains(flag, FLAG_512);
        setHasFlag128(Levels.LevelFilter.contains(flag, FLAG_128));
        setHasFlag1024(Levels.LevelFilter.contains(flag, FLAG_1024));

        buf = ByteUtils.readFourBytes(bais, 4);

        byte[] longBuf = new byte[8];
        ByteUtils.readFully(bais, longBuf, 0, 8);
        this.timestamp = ByteUtils.bytesToLong(longBuf);

        byte[] shortBuf = new byte[2];
        ByteUtils.readFully(bais, shortBuf, 0, 2);

        // The two-byte length is read unsigned, so the key can be 0 to 65535 bytes long.
        int keySize = ByteUtils.bytesToUnsignedShort(shortBuf);
        sessionKey = new byte[keySize];
        ByteUtils.readFully(bais, sessionKey, 0, keySize);

        // 包头固定部分共28字节, 加上会话KEY的长度
        int hsz = 4 + 4 + 1 + 1 + 4 + 4 + 8 + 2 + keySize;

        // Built after the session key is read, because type 1 compares against it.
        TicketCipher tc = createCryptor(cryptoType, timestamp);
        if (tc == null) {
            WnsLogger.error(TAG, "createCryptor fail");
            return resp;
        }

        // Example: keySize 16 gives 28 + 16 = 44, and version 3 adds 8, giving 52, the offset
        // where the encrypted data starts.
        hsz = skipHeaderField(bais, hsz, headerVer);
        resp = decodePayload(data, hsz, tc, flag);

        if (resp == null) {
            return null;
        }

        // For versions above 2, the header sequence number is used only when the decoded Seq is
        // zero or negative; a positive Seq that differs is kept.
        if (headerVer > 2 && resp.Seq != seqNum) {
            if (resp.Seq <= 0) {
                resp.Seq = seqNum;
            }
        }

        return resp;
    }

    /**
     * 是否有标志128
     */
    public boolean hasFlag128() {
        return hasFlag128;
    }

    /**
     * 是否有标志1024
     */
    public boolean hasFlag1024() {
        return hasFlag1024;
    }

    /**
     * 按当前加密类型和UIN创建解密对象
     */
    public TicketCipher getCryptor() {
        return createCryptor(cryptoType, timestamp);
    }
}
