// Stand-in for the WNS access-protocol JCE struct QMF_PROTOCAL.QmfUpstream (outside library, not served): the request head and body sent to the access server.
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfUpstream extends JceStruct {
    static byte[] cache_bytes = new byte[] {0};
    static QmfTokenInfo cache_Token = new QmfTokenInfo();
    static QmfClientIpInfo cache_IpInfo = new QmfClientIpInfo();
    static UserAgent cache_UA = new UserAgent();

    public int Seq = 0;
    public int Appid = 0;
    public long Uin = 0L;
    public String Reservation = "";
    public String ServiceCmd = "";
    public String Actor = "";
    public QmfTokenInfo Token = null;
    public QmfClientIpInfo IpInfo = null;
    public byte[] BusiBuff = null;
    public byte[] Extra = null;
    public long Flag = 0L;
    public long SessionId = 0L;
    public String AppInfo = "";
    public UserAgent UA = null;

    public QmfUpstream() {
    }

    public QmfUpstream(int Seq, int Appid, long Uin, String Reservation, String ServiceCmd, String Actor,
            QmfTokenInfo Token, QmfClientIpInfo IpInfo, byte[] BusiBuff, byte[] Extra, long Flag,
            long SessionId, String AppInfo, UserAgent UA) {
        this.Seq = Seq;
        this.Appid = Appid;
        this.Uin = Uin;
        this.Reservation = Reservation;
        this.ServiceCmd = ServiceCmd;
        this.Actor = Actor;
        this.Token = Token;
        this.IpInfo = IpInfo;
        this.BusiBuff = BusiBuff;
        this.Extra = Extra;
        this.Flag = Flag;
        this.SessionId = SessionId;
        this.AppInfo = AppInfo;
        this.UA = UA;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(Seq, 0);
        os.write(Appid, 1);
        os.write(Uin, 2);
        if (Reservation != null) os.write(Reservation, 3);
        if (ServiceCmd != null) os.write(ServiceCmd, 4);
        if (Actor != null) os.write(Actor, 5);
        if (Token != null) os.write(Token, 6);
        if (IpInfo != null) os.write(IpInfo, 7);
        if (BusiBuff != null) os.write(BusiBuff, 8);
        if (Extra != null) os.write(Extra, 9);
        os.write(Flag, 10);
        os.write(SessionId, 11);
        if (AppInfo != null) os.write(AppInfo, 12);
        if (UA != null) os.write(UA, 13);
    }

    @Override
    public void readFrom(JceInputStream is) {
        Seq = is.read(Seq, 0, true);
        Appid = is.read(Appid, 1, true);
        Uin = is.read(Uin, 2, true);
        Reservation = is.readString(3, false);
        ServiceCmd = is.readString(4, true);
        Actor = is.readString(5, false);
        Token = (QmfTokenInfo) is.read(cache_Token, 6, false);
        IpInfo = (QmfClientIpInfo) is.read(cache_IpInfo, 7, false);
        BusiBuff = is.read(cache_bytes, 8, false);
        Extra = is.read(cache_bytes, 9, false);
        Flag = is.read(Flag, 10, false);
        SessionId = is.read(SessionId, 11, false);
        AppInfo = is.readString(12, false);
        UA = (UserAgent) is.read(cache_UA, 13, false);
    }
}
