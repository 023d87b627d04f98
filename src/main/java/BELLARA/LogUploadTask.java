/*
 * Carries a log-upload task as a JCE structure. readFrom fills the public fields from tags 0 to 8,
 * where only tags 0 to 2 are required, and writeTo emits the same tags in the same order. The
 * fields are declared after the methods and in a different order from their tags, so the wire
 * format is set by the tag numbers in these two methods, not by the field layout. The no-argument
 * constructor leaves vOpUins and vData null.
 */
package BELLARA;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

public final class LogUploadTask extends JceStruct {
	public LogUploadTask() {
		uRecvPushUin = 0L;
		uAppId = 0L;
		iType = 0;
		sServiceCmd = "";
		uExpireTime = 0L;
		sVersion = 0;
		vOpUins = null;
		sDefaultMsg = "";
		vData = null;
	}
	
	public LogUploadTask( long uRecvPushUin,  long uAppId,  int iType, String sServiceCmd,  long uExpireTime,  short sVersion, ArrayList<Long> vOpUins,String sDefaultMsg, byte[] vData )
	{
		this.uRecvPushUin = uRecvPushUin;
		this.uAppId = uAppId;
		this.iType = iType;
		this.sServiceCmd = sServiceCmd;
		this.uExpireTime = uExpireTime;
	   	this.sVersion = sVersion;
	   	this.vOpUins = vOpUins;
		this.sDefaultMsg = sDefaultMsg; 
		this.vData = vData;
	}

	@Override
	public final void readFrom(JceInputStream _jce_is) {
		this.uRecvPushUin = 	_jce_is.read(this.uRecvPushUin, 0, true);
		this.uAppId = 	_jce_is.read(this.uAppId, 1, true);
		this.iType = 	_jce_is.read(this.iType, 2, true);
		this.sServiceCmd = 	_jce_is.readString(3, false);
		this.uExpireTime = 	_jce_is.read(this.uExpireTime, 4, false);
	   	this.sVersion = 	_jce_is.read(this.sVersion, 5, false);
		// The one-element list of 0L only tells the reader that tag 6 holds Long elements; it is
		// built once and shared by all instances.
		if (cache_vOpUins == null) {
			cache_vOpUins = new java.util.ArrayList<Long>();
			cache_vOpUins.add(0L);
		}
		this.vOpUins = 	(ArrayList<Long>)_jce_is.read(cache_vOpUins, 6, false);
		this.sDefaultMsg = 	_jce_is.readString(7, false);
		if (cache_vData == null) {
			cache_vData = new byte[1];
			cache_vData[0] = 0;
		}
		this.vData = 	_jce_is.read(cache_vData, 8, false);
	}

	@Override
	public final void writeTo(JceOutputStream _jce_os) {
		_jce_os.write(this.uRecvPushUin, 0);
		_jce_os.write(this.uAppId, 1);
		_jce_os.write(this.iType, 2);
		// Optional strings and collections are written only when non-null, so a null field leaves
		// its tag out of the stream, while the primitive tags 4 and 5 are always written.
		if (this.sServiceCmd != null) {
			_jce_os.write(this.sServiceCmd, 3);
		}
		_jce_os.write(this.uExpireTime, 4);
	   	_jce_os.write(this.sVersion, 5);
		if (null != this.vOpUins) {
			_jce_os.write(this.vOpUins, 6);
		}
		if (null != this.sDefaultMsg) {
			_jce_os.write(this.sDefaultMsg, 7);
		}
		if (null != this.vData) {
			_jce_os.write(this.vData, 8);
		}
		
	}

	public long uRecvPushUin;
	public long uAppId; //业务ID
	public int iType;
	public long uExpireTime; //日志过期时间
	public ArrayList<Long> vOpUins;
	public short sVersion; //日志task版本号
	public String sDefaultMsg;
	public String sServiceCmd; //需要上报日志业务Cmd
	public byte[] vData;

	static ArrayList<Long> cache_vOpUins;
	static byte[] cache_vData;
	private static final long serialVersionUID = 2137381096362456636L;
}
