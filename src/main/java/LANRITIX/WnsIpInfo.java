/*
 * JCE struct for one address entry: an int IP, a short port, a byte apn value and a remark string
 * on tags 0 to 3. All four tags are optional when read, and only remark is skipped on write when
 * it is null.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsIpInfo extends JceStruct
{
	private static final long serialVersionUID = -1678250960479410736L;
	
	public int ip = 0;
	/**
	 * As a signed short, a port above 32767 is carried as a negative number; for example, 40000 is
	 * stored as -25536.
	 */
	public short port = 0;
	public byte apn = (byte) 0;
	public String remark = "";

	public WnsIpInfo()
	{
	}

	public WnsIpInfo( int ip, short port, byte apn, String remark )
	{
		this.ip = ip;
		this.port = port;
		this.apn = apn;
		this.remark = remark;
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		ip = jceInputStream.read( ip, 0, false );
		port = jceInputStream.read( port, 1, false );
		apn = jceInputStream.read( apn, 2, false );
		remark = jceInputStream.readString( 3, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		jceos.write( ip, 0 );
		jceos.write( port, 1 );
		jceos.write( apn, 2 );
		if ( remark != null )
		{
			jceos.write( remark, 3 );
		}
	}
}
