package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

public final class WnsCmdLogControlRsp extends JceStruct {

	public int time;
	public int status;

	public WnsCmdLogControlRsp() {
		time = 0;
		status = 0;
	}

	public WnsCmdLogControlRsp(int time, int status) {
		this.time = time;
		this.status = status;
	}

	/**
	 * Both tags pass true on read; tag 0 is time and tag 1 is status in both methods.
	 */
	@Override
	public final void a(c c1) {
		time = c1.a(time, 0, true);
		status = c1.a(status, 1, true);
	}

	@Override
	public final void a(d d1) {
		d1.a(time, 0);
		d1.a(status, 1);
	}

	private static final long serialVersionUID = -3806051369922647576L;
}
