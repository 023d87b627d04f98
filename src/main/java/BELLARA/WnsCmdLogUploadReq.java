/*
 * Models a log-upload request as a JCE structure that holds a time window, a level, a priority and
 * a report endpoint. Tags 0 to 6 are required on read and tags 7 to 9 are optional, so a stream
 * that carries only tags 0 to 6 still decodes. In that case the numeric optional fields keep the
 * values they held before the call.
 */
package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class WnsCmdLogUploadReq extends JceStruct {
	public int time;
	public byte priority;
	public byte loglevel;
	public int starttime;
	public int endtime;
	public int report_ip;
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
	public final void readFrom(JceInputStream _jce_is) {
		time = _jce_is.read(time, 0, true);
		priority = _jce_is.read(priority, 1, true);
		loglevel = _jce_is.read(loglevel, 2, true);
		starttime = _jce_is.read(starttime, 3, true);
		endtime = _jce_is.read(endtime, 4, true);
		report_ip = _jce_is.read(report_ip, 5, true);
		report_port = _jce_is.read(report_port, 6, true);
		maxLogLines = _jce_is.read(maxLogLines, 7, false);
		attach_info = _jce_is.readString(8, false);
		batchid = _jce_is.read(batchid, 9, false);
	}

	@Override
	public final void writeTo(JceOutputStream _jce_os) {
		_jce_os.write(time, 0);
		_jce_os.write(priority, 1);
		_jce_os.write(loglevel, 2);
		_jce_os.write(starttime, 3);
		_jce_os.write(endtime, 4);
		_jce_os.write(report_ip, 5);
		_jce_os.write(report_port, 6);
		_jce_os.write(maxLogLines, 7);
		// attach_info is the only field that can be skipped on write; a null value omits tag 8,
		// and the other nine tags are always emitted.
		if (attach_info != null) {
			_jce_os.write(attach_info, 8);
		}
		_jce_os.write(batchid, 9);
	}
}
