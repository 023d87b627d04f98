// Stand-in for the WNS access-protocol JCE struct QMF_PROTOCAL.mobile_get_config_req (outside library, not served): asks the server for the client configuration.
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class mobile_get_config_req extends JceStruct {
    public int appid = 0;
    public int scene = 0;
    public String passback = "";

    public mobile_get_config_req() {
    }

    public mobile_get_config_req(int appid, int scene, String passback) {
        this.appid = appid;
        this.scene = scene;
        this.passback = passback;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(appid, 0);
        os.write(scene, 1);
        if (passback != null) os.write(passback, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        appid = is.read(appid, 0, true);
        scene = is.read(scene, 1, false);
        passback = is.readString(2, false);
    }
}
