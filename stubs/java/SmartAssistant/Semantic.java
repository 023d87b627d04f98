// Stand-in for the voice SDK's JCE struct SmartAssistant.Semantic (outside library, not served). The
// callers only hold it and turn it into JSON, so it carries no fields of its own.
package SmartAssistant;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Semantic extends JceStruct {
    @Override
    public void writeTo(JceOutputStream os) {
    }

    @Override
    public void readFrom(JceInputStream is) {
    }
}
