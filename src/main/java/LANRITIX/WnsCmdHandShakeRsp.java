package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Handshake reply: servers to move to (first one counts), the client address the server saw ("ip/.../operator"), its ip principle and whether the client crossed operators (1).
 */
public final class WnsCmdHandShakeRsp extends JceStruct
{
	public ArrayList<WnsIpInfo> redirect = null;
	public String clientinfo = "";
	public byte uprinciple = (byte) 0;
	public byte cross_opr = (byte) 0;
	static ArrayList<WnsIpInfo> cache_redirect;

	public WnsCmdHandShakeRsp()
	{
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		if ( cache_redirect == null )
		{
			cache_redirect = new ArrayList<WnsIpInfo>();
			cache_redirect.add( new WnsIpInfo() );
		}
		redirect = (ArrayList<WnsIpInfo>) jceInputStream.read( cache_redirect, 0, false );
		clientinfo = jceInputStream.readString( 1, false );
		uprinciple = jceInputStream.read( uprinciple, 2, false );
		cross_opr = jceInputStream.read( cross_opr, 3, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		if ( redirect != null )
		{
			jceos.write( redirect, 0 );
		}
		if ( clientinfo != null )
		{
			jceos.write( clientinfo, 1 );
		}
		jceos.write( uprinciple, 2 );
		jceos.write( cross_opr, 3 );
	}
}
