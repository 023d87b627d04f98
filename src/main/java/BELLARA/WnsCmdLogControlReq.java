/*
 * Models a log-control request as a JCE structure of four fields at tags 0 to 3. All four are
 * marked required when read and are written unconditionally.
 */
package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class WnsCmdLogControlReq extends JceStruct {

	public int time;
	public byte loglevel;
	public short version;
	public int lasttime;

	/**
	 * time is not set here and keeps Java's default of 0, the same value as the other fields.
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

	@Override
	public final void readFrom(JceInputStream _jce_is) {
		time = _jce_is.read(time, 0, true);
		loglevel = _jce_is.read(loglevel, 1, true);
		version = _jce_is.read(version, 2, true);
		lasttime = _jce_is.read(lasttime, 3, true);
	}

	@Override
	public final void writeTo(JceOutputStream _jce_os) {
		_jce_os.write(time, 0);
		_jce_os.write(loglevel, 1);
		_jce_os.write(version, 2);
		_jce_os.write(lasttime, 3);
	}

	private static final long serialVersionUID = 7319336388040774888L;
}
