// Stand-in for the WNS access-protocol JCE struct QMF_PROTOCAL.QmfClientIpInfo (outside library, not served): the client's address as the client sees it.
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfClientIpInfo extends JceStruct {
    static byte[] cache_ClientIpv6 = new byte[] {0};

    public byte IpType = 0;
    public short ClientPort = 0;
    public int ClientIpv4 = 0;
    public byte[] ClientIpv6 = null;

    public QmfClientIpInfo() {
    }

    public QmfClientIpInfo(byte IpType, short ClientPort, int ClientIpv4, byte[] ClientIpv6) {
        this.IpType = IpType;
        this.ClientPort = ClientPort;
        this.ClientIpv4 = ClientIpv4;
        this.ClientIpv6 = ClientIpv6;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(IpType, 0);
        os.write(ClientPort, 1);
        os.write(ClientIpv4, 2);
        if (ClientIpv6 != null) os.write(ClientIpv6, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        IpType = is.read(IpType, 0, true);
        ClientPort = is.read(ClientPort, 1, true);
        ClientIpv4 = is.read(ClientIpv4, 2, true);
        ClientIpv6 = is.read(cache_ClientIpv6, 3, false);
    }
}
