// Stand-in for the WNS access-protocol JCE struct QMF_PROTOCAL.QmfTokenInfo (outside library, not served): the sign-in token sent with a request.
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class QmfTokenInfo extends JceStruct {
    static byte[] cache_Key = new byte[] {0};
    static Map<String, byte[]> cache_ext_key = new HashMap<String, byte[]>();

    static {
        cache_ext_key.put("", new byte[] {0});
    }

    public int Type = 0;
    public byte[] Key = null;
    public Map<String, byte[]> ext_key = null;

    public QmfTokenInfo() {
    }

    public QmfTokenInfo(int Type, byte[] Key, Map<String, byte[]> ext_key) {
        this.Type = Type;
        this.Key = Key;
        this.ext_key = ext_key;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(Type, 0);
        if (Key != null) os.write(Key, 1);
        if (ext_key != null) os.write(ext_key, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        Type = is.read(Type, 0, true);
        Key = is.read(cache_Key, 1, true);
        ext_key = is.readMap(cache_ext_key, 2, false);
    }
}
