/*
 * Checks how EchoRequest numbers and encodes its packets. Setup creates a client with app id 1000,
 * version 1.0.0 and channel watch, and sets the protocol header's app id. Sequence numbers rise by
 * one per request. An encoded packet is a 36-byte header followed by a WUP-encoded QmfUpstream.
 * The test decodes that upstream to check its sequence, command, business buffer and version.
 */
package com.tencent.wns.data.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import QMF_PROTOCAL.QmfUpstream;

import com.tencent.base.Global;
import com.tencent.wns.data.Client;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestPacketTest {
    @Before
    public void setUp() {
        Global.init(RuntimeEnvironment.getApplication());
        Client client = new Client();
        client.appId = 1000;
        client.version = "1.0.0";
        client.channelId = "watch";
        WnsGlobal.setClient(client);
        ProtocolHeader.setAppId(1000);
    }

    @Test
    public void requestsAreNumberedInTurn() {
        EchoRequest first = new EchoRequest(999L, 4);
        EchoRequest second = new EchoRequest(999L, 4);
        assertEquals(first.seqNo + 1, second.seqNo);
        assertNotEquals(0, first.seqNo);
    }

    @Test
    public void packetCarriesHeaderAndUpstream() {
        EchoRequest request = new EchoRequest(10001L, 4);
        byte[] packet = request.encode(0L, true);
        // ByteBuffer reads big-endian by default. Offset 0 holds "wns\0", 4 the total length, 8
        // and 9 the single bytes 4 and 2, and 10 the payload length. Offset 14 holds the app id,
        // 18 the long passed to the constructor, 26 a zero short, 28 the payload length again and
        // 32 the sequence number.
        ByteBuffer in = ByteBuffer.wrap(packet);

        assertArrayEquals(new byte[] {'w', 'n', 's', 0}, Arrays.copyOf(packet, 4));
        assertEquals(packet.length, in.getInt(4));
        assertEquals(4, packet[8]);
        assertEquals(2, packet[9]);
        int payload = in.getInt(10);
        assertEquals(1000, in.getInt(14));
        assertEquals(10001L, in.getLong(18));
        assertEquals(0, in.getShort(26));
        assertEquals(payload, in.getInt(28));
        assertEquals(request.seqNo, in.getInt(32));
        // For example, with a payload of P bytes the packet is 36 + P bytes long, the same value
        // written at offset 4.
        assertEquals(36 + payload, packet.length);

        QmfUpstream upstream = WupUtils.decode(QmfUpstream.class, Arrays.copyOfRange(packet, 36, packet.length));
        assertEquals(request.seqNo, upstream.Seq);
        assertEquals(WnsCmds.ECHO, upstream.ServiceCmd);
        // Four zero bytes, matching the 4 given to the constructor.
        assertArrayEquals(new byte[4], upstream.BusiBuff);
        assertEquals("1.0.0", upstream.UA.version);
    }
}
