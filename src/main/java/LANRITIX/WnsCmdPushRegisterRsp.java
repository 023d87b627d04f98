/*
 * JCE struct for the push-registration reply, carrying a byte array on tag 1 and a string on tag
 * 2. No field uses tag 0, and both tags are optional when read.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdPushRegisterRsp extends JceStruct {

	public byte[] UID = null;
	public String sUID = "";

	public WnsCmdPushRegisterRsp() {
	}

	public WnsCmdPushRegisterRsp(byte[] UID, String sUID) {
		this.UID = UID;
		this.sUID = sUID;
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		// readFrom builds the static template array the first time it runs, and every instance
		// shares it after that.
		if (zeroBuf == null) {
			zeroBuf = new byte[1];
			zeroBuf[0] = 0;
		}
		UID = (byte[]) jceInputStream.read(zeroBuf, 1, false);
		sUID = jceInputStream.readString(2, false);
	}

	static byte[] zeroBuf;

	@Override
	public void writeTo(JceOutputStream jceos) {
		if (this.UID != null) {
			jceos.write(this.UID, 1);
		}
		if (this.sUID != null) {
			jceos.write(this.sUID, 2);
		}
	}
}
