// Stand-in for the WNS access-protocol JCE struct QMF_PROTOCAL.QmfBusiControl (outside library, not served): how the reply body is compressed (0 none, 1 zip, 2 gzip).
package QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QmfBusiControl extends JceStruct {
    public int compFlag = 0;

    public QmfBusiControl() {
    }

    public QmfBusiControl(int compFlag) {
        this.compFlag = compFlag;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(compFlag, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        compFlag = is.read(compFlag, 0, true);
    }
}
