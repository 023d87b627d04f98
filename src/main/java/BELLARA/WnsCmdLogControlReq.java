package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

public final class WnsCmdLogControlReq extends JceStruct {

	public int time;
	public byte loglevel;
	public short version;
	public int lasttime;

	/**
	 * time is left to its Java default of 0, like the three set here.
	 */
	public WnsCmdLogControlReq() {
		loglevel = 0;
		version = 0;
		lasttime = 0;
	}

	public WnsCmdLogControlReq(int time, byte loglevel, short version,
			int lasttime) {
		this.time = time;
		this.loglevel = loglevel;
		this.version = version;
		this.lasttime = lasttime;
	}

	/**
	 * All four tags, 0 to 3, pass true on read, and every field is always written.
	 */
	@Override
	public final void a(c c1) {
		time = c1.a(time, 0, true);
		loglevel = c1.a(loglevel, 1, true);
		version = c1.a(version, 2, true);
		lasttime = c1.a(lasttime, 3, true);
	}

	@Override
	public final void a(d d1) {
		d1.a(time, 0);
		d1.b(loglevel, 1);
		d1.a(version, 2);
		d1.a(lasttime, 3);
	}

	private static final long serialVersionUID = 7319336388040774888L;
}
