package PUSHAPI;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * Tag 2 is used by neither method; fields run 1, 3, 4, 5 in both.
 */
public final class PushRsp extends JceStruct {
	public long ptime = 0;
	public String Mark = "";
	public byte is_bgd = 0;
	public String sUID = "";

	public PushRsp() {
	}

	public PushRsp(long ptime, String Mark, byte is_bgd, String sUID) {
		this.ptime = ptime;
		this.Mark = Mark;
		this.is_bgd = is_bgd;
		this.sUID = sUID;
	}

	@Override
	public final void readFrom(JceInputStream c1) {
		ptime = c1.read(ptime, 1, false);
		Mark = c1.readString(3, false);
		is_bgd = c1.read(is_bgd, 4, false);
		sUID = c1.readString(5, false);
	}

	@Override
	public final void writeTo(JceOutputStream d1) {
		// ptime and is_bgd are always written; the strings only when not null.
		d1.write(ptime, 1);
		if (Mark != null) {
			d1.write(Mark, 3);
		}
		d1.write(is_bgd, 4);
		if (sUID != null) {
			d1.write(sUID, 5);
		}
	}

	private static final long serialVersionUID = -5411493192464647979L;
}
