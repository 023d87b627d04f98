/*
 * Carries a client public key at JCE tag 0 and a long id at tag 1. The key is written only when it
 * is not null, while the id is always written, zero included.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Device id request with the client public key of the key exchange.
 */
public final class WnsCloudCmdGetWidReq extends JceStruct
{
	public byte[] public_clientkey = null;
	public long wid = 0;
	static byte[] cache_public_clientkey;

	public WnsCloudCmdGetWidReq()
	{
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		// Built on the first read and shared by all instances as the read template.
		if ( cache_public_clientkey == null )
		{
			cache_public_clientkey = new byte[] { 0 };
		}
		public_clientkey = jceInputStream.read( cache_public_clientkey, 0, false );
		wid = jceInputStream.read( wid, 1, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		if ( public_clientkey != null )
		{
			jceos.write( public_clientkey, 0 );
		}
		jceos.write( wid, 1 );
	}
}
