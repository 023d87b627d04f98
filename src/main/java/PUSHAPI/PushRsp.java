/*
 * Acknowledges a push with the push time, a mark, a background flag and a UID, encoded as optional
 * JCE tags 1, 3, 4 and 5.
 */
package PUSHAPI;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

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
	public final void readFrom(JceInputStream _jce_is) {
		// Tag 2 is not used, so the tags here must stay in step with writeTo rather than be
		// renumbered to close the gap.
		ptime = _jce_is.read(ptime, 1, false);
		Mark = _jce_is.readString(3, false);
		is_bgd = _jce_is.read(is_bgd, 4, false);
		sUID = _jce_is.readString(5, false);
	}

	@Override
	public final void writeTo(JceOutputStream _jce_os) {
		_jce_os.write(ptime, 1);
		if (Mark != null) {
			_jce_os.write(Mark, 3);
		}
		_jce_os.write(is_bgd, 4);
		if (sUID != null) {
			_jce_os.write(sUID, 5);
		}
	}

	private static final long serialVersionUID = -5411493192464647979L;
}
