/*
 * Wraps a pushed batch of STMsg messages with a push time, a mark and a UID as a JCE structure
 * whose four fields use tags 1 to 4, all optional, with no tag 0. The message list is decoded
 * through a static one-element STMsg prototype, so each element is read by STMsg's readFrom.
 * writeTo omits any null list or string.
 */
package PUSHAPI;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

public final class Push extends JceStruct {

	public long ptime = 0;
	public ArrayList<STMsg> vecMsg = null;
	public String Mark = "";
	public String sUID = "";

	public Push() {
	}

	public Push(long ptime, ArrayList<STMsg> vecMsg, String Mark, String sUID) {
		this.ptime = ptime;
		this.vecMsg = vecMsg;
		this.Mark = Mark;
		this.sUID = sUID;
	}

	@Override
	public final void readFrom(JceInputStream _jce_is) {
		ptime = _jce_is.read(ptime, 1, false);
		if (cache_vecMsg == null) {
			cache_vecMsg = new ArrayList<STMsg>();
			STMsg temp = new STMsg();
			cache_vecMsg.add(temp);
		}
		vecMsg = (ArrayList<STMsg>) _jce_is.read(cache_vecMsg, 2, false);
		Mark = _jce_is.readString(3, false);
		sUID = _jce_is.readString(4, false);
	}

	@Override
	public final void writeTo(JceOutputStream _jce_os) {
		_jce_os.write(ptime, 1);
		if (vecMsg != null) {
			_jce_os.write(vecMsg, 2);
		}
		if (Mark != null) {
			_jce_os.write(Mark, 3);
		}
		if (sUID != null) {
			_jce_os.write(sUID, 4);
		}
	}

	static ArrayList<STMsg> cache_vecMsg;
	private static final long serialVersionUID = -3232429013504574406L;
}
