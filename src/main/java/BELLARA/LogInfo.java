/*
 * Holds one log record and converts it to and from JCE tagged binary form. readFrom and writeTo
 * must use the same tag for each field, here tags 1 through 8, because peers match fields by tag,
 * not by position or name. Tags 1 to 6 are read as required and tags 7 and 8 as optional.
 */
package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class LogInfo extends JceStruct {
	public long time = 0;
	public long uin = 0;
	public byte loglevel = 0;
	public int hint1 = 0;
	public int hint2 = 0;
	public String log_detail = "";
	public byte log_binary_detail[] = null;
	public int offset = 0;

	public LogInfo() {
	}

	public LogInfo(long time, long uin, byte loglevel, int hint1, int hint2,
			String log_detail, byte[] log_binary_detail, int offset) {
		this.time = time;
		this.uin = uin;
		this.loglevel = loglevel;
		this.hint1 = hint1;
		this.hint2 = hint2;
		this.log_detail = log_detail;
		this.log_binary_detail = log_binary_detail;
		this.offset = offset;
	}

	@Override
	public final void readFrom(JceInputStream _jce_is) {
		time = _jce_is.read(time, 1, true);
		uin = _jce_is.read(uin, 2, true);
		loglevel = _jce_is.read(loglevel, 3, true);
		hint1 = _jce_is.read(hint1, 4, true);
		hint2 = _jce_is.read(hint2, 5, true);
		log_detail = _jce_is.readString(6, true);
		// The JCE reader uses this byte array only as a type template for tag 7, so a single
		// static one-element array is built once and reused by every instance.
		if (cache_log_binary_detail == null) {
			cache_log_binary_detail = (new byte[1]);
			cache_log_binary_detail[0] = 0;
		}
		log_binary_detail = (byte[]) _jce_is.read(cache_log_binary_detail, 7, false);
		offset = _jce_is.read(offset, 8, false);
	}

	@Override
	public final void writeTo(JceOutputStream _jce_os) {
		_jce_os.write(time, 1);
		_jce_os.write(uin, 2);
		_jce_os.write(loglevel, 3);
		_jce_os.write(hint1, 4);
		_jce_os.write(hint2, 5);
		_jce_os.write(log_detail, 6);
		if (log_binary_detail != null) {
			_jce_os.write(log_binary_detail, 7);
		}
		_jce_os.write(offset, 8);
	}

	static byte cache_log_binary_detail[];
}
