package PUSHAPI;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * Tags start at 0 here; AddTime and Data pass true on read, the rest false.
 */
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
	public final void readFrom(JceInputStream c1) {
		AddTime = c1.read(AddTime, 0, true);
		if (cache_Data == null) {
			cache_Data = (new byte[1]);
			cache_Data[0] = 0;
		}
		Data = c1.read(cache_Data, 1, true);
		Flag = c1.read(Flag, 2, false);
		ExpTime = c1.read(ExpTime, 3, false);
		MsgTag = c1.readString(4, false);
	}

	@Override
	public final void writeTo(JceOutputStream d1) {
		d1.write(AddTime, 0);
		d1.write(Data, 1);
		d1.write(Flag, 2);
		d1.write(ExpTime, 3);
		// Only MsgTag is skipped when null; the other four fields are always written.
		if (MsgTag != null) {
			d1.write(MsgTag, 4);
		}

	}

	static byte[] cache_Data;

	private static final long serialVersionUID = -5021618577034463243L;
}
