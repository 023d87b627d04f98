// Stand-in for the WNS access-protocol JCE struct QMF_PROTOCAL.mobile_get_config_rsp (outside library, not served): the configuration sections (JCE-encoded attribute maps by section name).
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class mobile_get_config_rsp extends JceStruct {
    static Map<String, byte[]> cache_config = new HashMap<String, byte[]>();

    static {
        cache_config.put("", new byte[] {0});
    }

    public Map<String, byte[]> config = null;
    public String cookies = "";
    public int scene_flag = 0;

    public mobile_get_config_rsp() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (config != null) os.write(config, 0);
        if (cookies != null) os.write(cookies, 1);
        os.write(scene_flag, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        config = is.readMap(cache_config, 0, false);
        cookies = is.readString(1, false);
        scene_flag = is.read(scene_flag, 2, false);
    }
}
