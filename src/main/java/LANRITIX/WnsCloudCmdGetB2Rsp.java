/*
 * Decodes and encodes two byte arrays under JCE tags 0 and 1. A null array is left out of the
 * output, so its tag is absent on the wire, and reading treats both tags as optional.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The session ticket: B2 key and its ticket.
 */
public final class WnsCloudCmdGetB2Rsp extends JceStruct
{
	public byte[] B2 = null;
	public byte[] GTKEY_B2 = null;
	static byte[] cache_B2;
	static byte[] cache_GTKEY_B2;

	public WnsCloudCmdGetB2Rsp()
	{
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		// The template array is built on the first read and then shared by every instance.
		if ( cache_B2 == null )
		{
			cache_B2 = new byte[] { 0 };
		}
		B2 = jceInputStream.read( cache_B2, 0, false );
		if ( cache_GTKEY_B2 == null )
		{
			cache_GTKEY_B2 = new byte[] { 0 };
		}
		GTKEY_B2 = jceInputStream.read( cache_GTKEY_B2, 1, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		if ( B2 != null )
		{
			jceos.write( B2, 0 );
		}
		if ( GTKEY_B2 != null )
		{
			jceos.write( GTKEY_B2, 1 );
		}
	}
}
