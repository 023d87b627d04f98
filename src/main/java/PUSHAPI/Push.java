package PUSHAPI;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

import java.util.ArrayList;

/**
 * Tags 1 to 4 pair each field between the two a methods, so keep them in step.
 */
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
	public final void a(c c1) {
		ptime = c1.a(ptime, 1, false);
		// One sample STMsg, built once and shared by every instance, is passed when filling tag 2.
		if (cache_vecMsg == null) {
			cache_vecMsg = new ArrayList<STMsg>();
			STMsg temp = new STMsg();
			cache_vecMsg.add(temp);
		}
		vecMsg = (ArrayList<STMsg>) c1.a(cache_vecMsg, 2, false);
		Mark = c1.b(3, false);
		sUID = c1.b(4, false);
	}

	@Override
	public final void a(d d1) {
		d1.a(ptime, 1);
		if (vecMsg != null) {
			d1.a(vecMsg, 2);
		}
		if (Mark != null) {
			d1.a(Mark, 3);
		}
		if (sUID != null) {
			d1.a(sUID, 4);
		}
	}

	static ArrayList<STMsg> cache_vecMsg;
	private static final long serialVersionUID = -3232429013504574406L;
}
