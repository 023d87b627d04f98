/*
 * Holds one pushed message as a JCE structure: its add and expiry times, a flag, a tag string and
 * a raw byte payload. Tags 0 and 1 are required on read. Data is decoded through a static
 * one-element byte array that only marks tag 1 as a byte list.
 */
package PUSHAPI;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class STMsg extends JceStruct {

	public long AddTime = 0;
	public byte[] Data = null;
	public byte Flag = 0;
	public long ExpTime = 0;
	public String MsgTag = "";

	public STMsg() {
	}

	public STMsg(long AddTime, byte[] Data, byte Flag, long ExpTime,
			String MsgTag) {
		this.AddTime = AddTime;
		this.Data = Data;
		this.Flag = Flag;
		this.ExpTime = ExpTime;
		this.MsgTag = MsgTag;
	}

	@Override
	public final void readFrom(JceInputStream _jce_is) {
		AddTime = _jce_is.read(AddTime, 0, true);
		if (cache_Data == null) {
			cache_Data = (new byte[1]);
			cache_Data[0] = 0;
		}
		Data = _jce_is.read(cache_Data, 1, true);
		Flag = _jce_is.read(Flag, 2, false);
		ExpTime = _jce_is.read(ExpTime, 3, false);
		MsgTag = _jce_is.readString(4, false);
	}

	@Override
	public final void writeTo(JceOutputStream _jce_os) {
		_jce_os.write(AddTime, 0);
		_jce_os.write(Data, 1);
		_jce_os.write(Flag, 2);
		_jce_os.write(ExpTime, 3);
		// Only MsgTag is guarded against null; the other four fields are always written.
		if (MsgTag != null) {
			_jce_os.write(MsgTag, 4);
		}

	}

	static byte[] cache_Data;

	private static final long serialVersionUID = -5021618577034463243L;
}
