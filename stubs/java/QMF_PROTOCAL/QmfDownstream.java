// Stand-in for the WNS access-protocol JCE struct QMF_PROTOCAL.QmfDownstream (outside library, not served): the reply head and body from the access server.
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfDownstream extends JceStruct {
    static byte[] cache_bytes = new byte[] {0};

    public int Seq = 0;
    public long Uin = 0L;
    public String Uid = "";
    public int WnsCode = 0;
    public int BizCode = 0;
    public String BizErrorMsg = "";
    public String ServiceCmd = "";
    public byte[] BusiBuff = null;
    public byte[] Extra = null;

    public QmfDownstream() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(Seq, 0);
        os.write(Uin, 1);
        if (Uid != null) os.write(Uid, 2);
        os.write(WnsCode, 3);
        os.write(BizCode, 4);
        if (BizErrorMsg != null) os.write(BizErrorMsg, 5);
        if (ServiceCmd != null) os.write(ServiceCmd, 6);
        if (BusiBuff != null) os.write(BusiBuff, 7);
        if (Extra != null) os.write(Extra, 8);
    }

    @Override
    public void readFrom(JceInputStream is) {
        Seq = is.read(Seq, 0, true);
        Uin = is.read(Uin, 1, true);
        Uid = is.readString(2, false);
        WnsCode = is.read(WnsCode, 3, true);
        BizCode = is.read(BizCode, 4, false);
        BizErrorMsg = is.readString(5, false);
        ServiceCmd = is.readString(6, false);
        BusiBuff = is.read(cache_bytes, 7, false);
        Extra = is.read(cache_bytes, 8, false);
    }
}
