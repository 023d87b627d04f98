/*
 * Models the reply to a log-upload request as a time and a status at required JCE tags 0 and 1;
 * writeTo emits them in the tag order readFrom expects, so a round trip returns equal values.
 */
package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class WnsCmdLogUploadRsp extends JceStruct {

	public int time;
	public int status;

	public WnsCmdLogUploadRsp() {
		time = 0;
		status = 0;
	}

	public WnsCmdLogUploadRsp(int time, int status) {
		this.time = time;
		this.status = status;
	}

	@Override
	public final void readFrom(JceInputStream _jce_is) {
		time = _jce_is.read(time, 0, true);
		status = _jce_is.read(status, 1, true);
	}

	@Override
	public final void writeTo(JceOutputStream _jce_os) {
		_jce_os.write(time, 0);
		_jce_os.write(status, 1);
	}

	private static final long serialVersionUID = -6367307003878590429L;
}
