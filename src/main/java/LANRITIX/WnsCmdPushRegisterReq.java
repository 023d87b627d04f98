/*
 * Converts a push-registration request to and from the JCE tagged binary format, with one field on
 * each tag from 0 through 12. readFrom and writeTo must use the same tag for each field, or data
 * written by one side lands in the wrong field on the other. Byte-array and string fields that are
 * null are left out of the output. The boolean, short and int fields are always written.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdPushRegisterReq extends JceStruct {

	public byte[] UID = null;
	public byte[] devicetoken = null;
	public boolean onoff = true;
	public boolean dnd = true;
	public short dnd_begin = 0;
	public short dnd_end = 0;
	public String sUID = "";
	/**
	 * Defaults to 1, and onoff and dnd default to true, so a request built with the no-argument
	 * constructor writes those values unless they are changed.
	 */
	public int onoff_flag = 1;
	public String Wp8Uri = "";
	public short scene = 0;
	public String push_template = "";
	public String mi_regid = "";
	public String huawei_token = "";

	public WnsCmdPushRegisterReq() {
	}

	public WnsCmdPushRegisterReq(byte UID[], byte devicetoken[],
			boolean onoff, boolean dnd, short dnd_begin, short dnd_end,
			String sUID, int onoff_flag, String Wp8Uri, short scene, String push_template, String mi_regid, String huawei_token) {
		this.UID = UID;
		this.devicetoken = devicetoken;
		this.onoff = onoff;
		this.dnd = dnd;
		this.dnd_begin = dnd_begin;
		this.dnd_end = dnd_end;
		this.sUID = sUID;
		this.onoff_flag = onoff_flag;
		this.Wp8Uri = Wp8Uri;
		this.scene = scene;
		this.push_template = push_template;
		this.mi_regid = mi_regid;
		this.huawei_token = huawei_token;
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		// Every tag is read as optional. The static one-byte arrays serve only as type templates
		// for the byte-array reads, and each primitive read is given the field's current value.
		UID = (byte[]) jceInputStream.read(zeroBuf1, 0, false);
		devicetoken = (byte[]) jceInputStream.read(zeroBuf2, 1, false);
		onoff = jceInputStream.read(onoff, 2, false);
		dnd = jceInputStream.read(dnd, 3, false);
		dnd_begin = jceInputStream.read(dnd_begin, 4, false);
		dnd_end = jceInputStream.read(dnd_end, 5, false);
		sUID = jceInputStream.readString(6, false);
		onoff_flag = jceInputStream.read(onoff_flag, 7, false);
		Wp8Uri = jceInputStream.readString(8, false);
		scene = jceInputStream.read(scene, 9, false);
		push_template = jceInputStream.readString(10, false);
		mi_regid = jceInputStream.readString(11, false);
		huawei_token = jceInputStream.readString(12, false);
	}


	/**
	 * These arrays are static, so every instance shares them, and this class never changes their
	 * contents.
	 */
	static byte[] zeroBuf1 = new byte[1];
	static byte[] zeroBuf2 = new byte[1];

	@Override
	public void writeTo(JceOutputStream jceos) {
		// Null byte arrays and strings are skipped rather than written, so a reader finds those
		// tags absent.
		if (this.UID != null) {
			jceos.write(this.UID, 0);
		}
		if (this.devicetoken != null) {
			jceos.write(this.devicetoken, 1);
		}
		jceos.write(this.onoff, 2);
		jceos.write(this.dnd, 3);
		jceos.write(this.dnd_begin, 4);
		jceos.write(this.dnd_end, 5);
		if (this.sUID != null) {
			jceos.write(this.sUID, 6);
		}
		jceos.write(this.onoff_flag, 7);
		if (this.Wp8Uri != null) {
			jceos.write(this.Wp8Uri, 8);
		}
		jceos.write(this.scene, 9);
		if (this.push_template != null) {
			jceos.write(this.push_template, 10);
		}
		if (this.mi_regid != null) {
			jceos.write(this.mi_regid, 11);
		}
		if (this.huawei_token != null) {
			jceos.write(this.huawei_token, 12);
		}
	}
}
