/*
 * JCE struct with nine fields on tags 0 through 8, including an address, a domain and a nested
 * WnsSpeedLatencyInfo on tag 4. WnsSpeedLatencyInfo's own readFrom and writeTo encode that nested
 * struct, so its four long values travel inside this one.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsReportTestIpInfo extends JceStruct
{
	private static final long serialVersionUID = 5402222696671754270L;
	
	public short retCmd = (short) 0;
	public int ip = 0;
	public String domain = "";
	public short port = 0;
	public WnsSpeedLatencyInfo latencyInfo = null;
	public String signal = "";
	public byte apn = (byte) 0;
	public String lbs = "";
	public int clientip = 0;

	public WnsReportTestIpInfo()
	{
	}

	public WnsReportTestIpInfo( short retCmd, int ip, String domain, short port, WnsSpeedLatencyInfo latencyInfo, String signal, byte apn, String lbs, int clientip )
	{
		this.retCmd = retCmd;
		this.ip = ip;
		this.domain = domain;
		this.port = port;
		this.latencyInfo = latencyInfo;
		this.signal = signal;
		this.apn = apn;
		this.lbs = lbs;
		this.clientip = clientip;
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		// Tags 0, 4 and 6 are read as required, so the stream rejects input that lacks retCmd,
		// latencyInfo or apn instead of keeping the defaults. The other tags are optional.
		retCmd = jceInputStream.read( retCmd, 0, true );
		ip = jceInputStream.read( ip, 1, false );
		domain = jceInputStream.readString( 2, false );
		port = jceInputStream.read( port, 3, false );
		// The static cache_latencyInfo instance is created once and passed as the type template
		// for the nested struct read.
		if ( cache_latencyInfo == null )
		{
			cache_latencyInfo = new WnsSpeedLatencyInfo();
		}
		latencyInfo = (WnsSpeedLatencyInfo)jceInputStream.read( cache_latencyInfo, 4, true );
		signal = jceInputStream.readString( 5, false );
		apn = jceInputStream.read( apn, 6, true );
		lbs = jceInputStream.readString( 7, false );
		clientip = jceInputStream.read( clientip, 8, false );
	}

	static WnsSpeedLatencyInfo cache_latencyInfo;

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		// The primitives and the nested struct are always written. Only the three strings are
		// skipped when they are null.
		jceos.write( retCmd, 0 );
		jceos.write( ip, 1 );
		if ( domain != null )
		{
			jceos.write( domain, 2 );
		}
		jceos.write( port, 3 );
		jceos.write( latencyInfo, 4 );
		if ( signal != null )
		{
			jceos.write( signal, 5 );
		}
		jceos.write( apn, 6 );
		if ( lbs != null )
		{
			jceos.write( lbs, 7 );
		}
		jceos.write( clientip, 8 );
	}
}
