/*
 * Bundles a batch of LogInfo records with client identity and feedback text into one JCE report.
 * readFrom decodes tags 0 to 12, with 0 to 4 required. It reads the log list by handing the stream
 * a prototype list whose single LogInfo tells it which struct to build for each element, and each
 * element is then decoded by LogInfo's own readFrom. writeTo mirrors this, skips null optional
 * fields and always writes loglist at tag 4.
 */
package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

public final class WnsCmdReportLog extends JceStruct {

	public String qua;
	public byte plat;
	public short version;
	/**
	 * size and total_size are stored exactly as given; nothing here checks them against loglist or
	 * its contents.
	 */
	public int size;
	public ArrayList<LogInfo> loglist;
	public byte UID[];
	public String sUID;
	public String sFeedbackTitle;
	public String sFeedback;
	public String category;
	public String attach_info;
	public long batchid;
	public int total_size;

	public WnsCmdReportLog() {
		qua = "";
		plat = 0;
		version = 0;
		size = 0;
		loglist = null;
		UID = null;
		sUID = "";
		sFeedbackTitle = "";
		sFeedback = "";
		category = "";
		attach_info = "";
		batchid = 0L;
		total_size = 0;
	}

	public WnsCmdReportLog(String qua, byte plat, short version, int size,
			ArrayList<LogInfo> loglist, byte[] UID, String sUID,
			String sFeedbackTitle, String sFeedback, String category,
			String attach_info, long batchid, int total_size) {
		this.qua = qua;
		this.plat = plat;
		this.version = version;
		this.size = size;
		this.loglist = loglist;
		this.UID = UID;
		this.sUID = sUID;
		this.sFeedbackTitle = sFeedbackTitle;
		this.sFeedback = sFeedback;
		this.category = category;
		this.attach_info = attach_info;
		this.batchid = batchid;
		this.total_size = total_size;
	}

	@Override
	public final void readFrom(JceInputStream _jce_is) {
		qua = _jce_is.readString(0, true);
		plat = _jce_is.read(plat, 1, true);
		version = _jce_is.read(version, 2, true);
		size = _jce_is.read(size, 3, true);

		// The prototype list and the UID byte template below are static and built once on the
		// first decode, then shared by every instance that calls readFrom.
		if (cache_loglist == null) {
			cache_loglist = new ArrayList<LogInfo>();
			LogInfo temp = new LogInfo();
			cache_loglist.add(temp);
		}
		loglist = (ArrayList<LogInfo>) _jce_is.read(cache_loglist, 4, true);
		if (cache_UID == null) {
			cache_UID = (new byte[1]);
			cache_UID[0] = 0;
		}
		UID = (byte[]) _jce_is.read(cache_UID, 5, false);
		sUID = _jce_is.readString(6, false);
		sFeedbackTitle = _jce_is.readString(7, false);
		sFeedback = _jce_is.readString(8, false);
		category = _jce_is.readString(9, false);
		attach_info = _jce_is.readString(10, false);
		batchid = _jce_is.read(batchid, 11, false);
		total_size = _jce_is.read(total_size, 12, false);
	}

	@Override
	public final void writeTo(JceOutputStream _jce_os) {
		_jce_os.write(qua, 0);
		_jce_os.write(plat, 1);
		_jce_os.write(version, 2);
		_jce_os.write(size, 3);
		_jce_os.write(loglist, 4);
		if (UID != null) {
			_jce_os.write(UID, 5);
		}
		if (sUID != null) {
			_jce_os.write(sUID, 6);
		}
		if (sFeedbackTitle != null) {
			_jce_os.write(sFeedbackTitle, 7);
		}
		if (sFeedback != null) {
			_jce_os.write(sFeedback, 8);
		}
		if (category != null) {
			_jce_os.write(category, 9);
		}
		if (attach_info != null) {
			_jce_os.write(attach_info, 10);
		}
		// batchid and total_size are primitives, so they are always written, even when left at 0.
		_jce_os.write(batchid, 11);
		_jce_os.write(total_size, 12);
	}

	static ArrayList<LogInfo> cache_loglist;

	static byte cache_UID[];
}
