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

	/**
	 * Both tags pass true on read; tag 0 is time and tag 1 is status in both methods.
	 */
	@Override
	public final void readFrom(JceInputStream c1) {
		time = c1.read(time, 0, true);
		status = c1.read(status, 1, true);
	}

	@Override
	public final void writeTo(JceOutputStream d1) {
		d1.write(time, 0);
		d1.write(status, 1);
	}

	private static final long serialVersionUID = -6367307003878590429L;
}
