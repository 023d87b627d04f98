// Stand-in for the WNS access-protocol JCE struct QMF_PROTOCAL.UserAgent (outside library, not served): the client's channel, version and platform.
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserAgent extends JceStruct {
    public String channel = "";
    public String version = "";
    public int platform = 0;
    public String sdk_version = "";

    public UserAgent() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (channel != null) os.write(channel, 0);
        if (version != null) os.write(version, 1);
        os.write(platform, 2);
        if (sdk_version != null) os.write(sdk_version, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        channel = is.readString(0, false);
        version = is.readString(1, false);
        platform = is.read(platform, 2, false);
        sdk_version = is.readString(3, false);
    }
}
