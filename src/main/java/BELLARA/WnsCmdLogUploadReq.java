package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * Tags 0 to 9; tags 0 to 6 pass true on read, 7 to 9 false.
 */
public final class WnsCmdLogUploadReq extends JceStruct {
	public int time;
	public byte priority;
	public byte loglevel;
	public int starttime;
	public int endtime;
	public int report_ip;
	/**
	 * A short holds -32768 to 32767, so 40000 cast into it reads back as -25536.
	 */
	public short report_port;
	public int maxLogLines;
	public String attach_info;
	public long batchid;

	public WnsCmdLogUploadReq() {
		time = 0;
		priority = 0;
		loglevel = 0;
		starttime = 0;
		endtime = 0;
		report_ip = 0;
		report_port = 0;
		maxLogLines = 0;
		attach_info = "";
		batchid = 0L;
	}

	public WnsCmdLogUploadReq(int time, byte priority, byte loglevel,
			int starttime, int endtime, int report_ip, short report_port,
			int maxLogLines, String attach_info, long batchid) {
		this.time = time;
		this.priority = priority;
		this.loglevel = loglevel;
		this.starttime = starttime;
		this.endtime = endtime;
		this.report_ip = report_ip;
		this.report_port = report_port;
		this.maxLogLines = maxLogLines;
		this.attach_info = attach_info;
		this.batchid = batchid;
	}

	@Override
	public final void readFrom(JceInputStream c1) {
		time = c1.read(time, 0, true);
		priority = c1.read(priority, 1, true);
		loglevel = c1.read(loglevel, 2, true);
		starttime = c1.read(starttime, 3, true);
		endtime = c1.read(endtime, 4, true);
		report_ip = c1.read(report_ip, 5, true);
		report_port = c1.read(report_port, 6, true);
		maxLogLines = c1.read(maxLogLines, 7, false);
		attach_info = c1.readString(8, false);
		batchid = c1.read(batchid, 9, false);
	}

	@Override
	public final void writeTo(JceOutputStream d1) {
		d1.write(time, 0);
		d1.write(priority, 1);
		d1.write(loglevel, 2);
		d1.write(starttime, 3);
		d1.write(endtime, 4);
		d1.write(report_ip, 5);
		d1.write(report_port, 6);
		d1.write(maxLogLines, 7);
		// attach_info is the only field skipped when null; all others are always written.
		if (attach_info != null) {
			d1.write(attach_info, 8);
		}
		d1.write(batchid, 9);
	}
}
