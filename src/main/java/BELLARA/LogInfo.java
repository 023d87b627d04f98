package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * Tags 1 to 8; the first six pass true on read, log_binary_detail and offset pass false.
 */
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

	/**
	 * Stores the array reference as given, so later edits to it show here.
	 */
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
	public final void readFrom(JceInputStream c1) {
		time = c1.read(time, 1, true);
		uin = c1.read(uin, 2, true);
		loglevel = c1.read(loglevel, 3, true);
		hint1 = c1.read(hint1, 4, true);
		hint2 = c1.read(hint2, 5, true);
		log_detail = c1.readString(6, true);
		if (cache_log_binary_detail == null) {
			cache_log_binary_detail = (new byte[1]);
			cache_log_binary_detail[0] = 0;
		}
		log_binary_detail = (byte[]) c1.read(cache_log_binary_detail, 7, false);
		offset = c1.read(offset, 8, false);
	}

	@Override
	public final void writeTo(JceOutputStream d1) {
		d1.write(time, 1);
		d1.write(uin, 2);
		d1.write(loglevel, 3);
		d1.write(hint1, 4);
		d1.write(hint2, 5);
		d1.write(log_detail, 6);
		// log_binary_detail is the only field skipped on write, so a null array leaves tag 7 out
		// entirely.
		if (log_binary_detail != null) {
			d1.write(log_binary_detail, 7);
		}
		d1.write(offset, 8);
	}

	static byte cache_log_binary_detail[];
}
