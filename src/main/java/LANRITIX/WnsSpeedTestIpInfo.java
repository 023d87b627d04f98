/*
 * JCE struct for an address given as an int IP on tag 0, a domain string on tag 1 and a short port
 * on tag 2, with every tag optional on read.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsSpeedTestIpInfo extends JceStruct
{
	private static final long serialVersionUID = 5976477986567166167L;
	
	public int ip = 0;
	public String domain = "";
	public short port = 0;

	public WnsSpeedTestIpInfo()
	{
	}

	public WnsSpeedTestIpInfo( int ip, String domain, short port )
	{
		this.ip = ip;
		this.domain = domain;
		this.port = port;
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		ip = jceInputStream.read( ip, 0, false );
		domain = jceInputStream.readString( 1, false );
		port = jceInputStream.read( port, 2, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		// Only domain can be left out. ip and port are written even when they are 0.
		jceos.write( ip, 0 );
		if ( domain != null )
		{
			jceos.write( domain, 1 );
		}
		jceos.write( port, 2 );
	}
}
