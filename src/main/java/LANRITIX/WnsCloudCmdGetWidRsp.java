/*
 * Holds the long id at JCE tag 0, the server public key at tag 1 and the encoded B2 reply at tag
 * 2. Reading treats every tag as optional and leaves the id at its current value when tag 0 is
 * absent. Writing always emits the id and skips each null array.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Device id reply: the id, the server public key and the (maybe encrypted) encoded B2 reply.
 */
public final class WnsCloudCmdGetWidRsp extends JceStruct
{
	public long wid = 0;
	public byte[] public_serverkey = null;
	public byte[] encode_B2 = null;
	static byte[] cache_public_serverkey;
	static byte[] cache_encode_B2;

	public WnsCloudCmdGetWidRsp()
	{
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		wid = jceInputStream.read( wid, 0, false );
		// Each template array is created on the first read and then shared across all instances.
		if ( cache_public_serverkey == null )
		{
			cache_public_serverkey = new byte[] { 0 };
		}
		public_serverkey = jceInputStream.read( cache_public_serverkey, 1, false );
		if ( cache_encode_B2 == null )
		{
			cache_encode_B2 = new byte[] { 0 };
		}
		encode_B2 = jceInputStream.read( cache_encode_B2, 2, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		jceos.write( wid, 0 );
		if ( public_serverkey != null )
		{
			jceos.write( public_serverkey, 1 );
		}
		if ( encode_B2 != null )
		{
			jceos.write( encode_B2, 2 );
		}
	}
}
