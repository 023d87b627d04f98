/*
 * Encodes a redirect flag as an int at JCE tag 0 and a nested SdkConnMgrInfo at tag 1. The flag is
 * always written, and the nested struct only when it is not null.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Handshake request: whether a redirect is wanted (1 or 0) and the connection hints.
 */
public final class WnsCmdHandShakeReq extends JceStruct
{
	public int needRedirect = 0;
	public SdkConnMgrInfo connMgrInfo = null;
	static SdkConnMgrInfo cache_connMgrInfo;

	public WnsCmdHandShakeReq()
	{
	}

	public WnsCmdHandShakeReq( int needRedirect, SdkConnMgrInfo connMgrInfo )
	{
		this.needRedirect = needRedirect;
		this.connMgrInfo = connMgrInfo;
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		needRedirect = jceInputStream.read( needRedirect, 0, false );
		// One empty SdkConnMgrInfo serves every instance as the template that tells the reader
		// which struct type sits at tag 1.
		if ( cache_connMgrInfo == null )
		{
			cache_connMgrInfo = new SdkConnMgrInfo();
		}
		connMgrInfo = (SdkConnMgrInfo) jceInputStream.read( cache_connMgrInfo, 1, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		jceos.write( needRedirect, 0 );
		if ( connMgrInfo != null )
		{
			jceos.write( connMgrInfo, 1 );
		}
	}
}
