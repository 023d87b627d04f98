package PUSHAPI;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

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
	public final void a(c c1) {
		ptime = c1.a(ptime, 1, false);
		Mark = c1.b(3, false);
		is_bgd = c1.a(is_bgd, 4, false);
		sUID = c1.b(5, false);
	}

	@Override
	public final void a(d d1) {
		// ptime and is_bgd are always written; the strings only when not null.
		d1.a(ptime, 1);
		if (Mark != null) {
			d1.a(Mark, 3);
		}
		d1.b(is_bgd, 4);
		if (sUID != null) {
			d1.a(sUID, 5);
		}
	}

	private static final long serialVersionUID = -5411493192464647979L;
}
