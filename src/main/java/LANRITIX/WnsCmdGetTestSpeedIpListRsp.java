/*
 * Reads and writes a list of WnsSpeedTestIpInfo at JCE tag 0, and a null list is not written.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Speed-test addresses to try.
 */
public final class WnsCmdGetTestSpeedIpListRsp extends JceStruct
{
	public ArrayList<WnsSpeedTestIpInfo> test_ip_info = null;
	static ArrayList<WnsSpeedTestIpInfo> cache_test_ip_info;

	public WnsCmdGetTestSpeedIpListRsp()
	{
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		// The shared template list holds one element because the JCE reader takes a list's element
		// type from its first entry. It is built once, on the first read.
		if ( cache_test_ip_info == null )
		{
			cache_test_ip_info = new ArrayList<WnsSpeedTestIpInfo>();
			cache_test_ip_info.add( new WnsSpeedTestIpInfo() );
		}
		test_ip_info = (ArrayList<WnsSpeedTestIpInfo>) jceInputStream.read( cache_test_ip_info, 0, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		if ( test_ip_info != null )
		{
			jceos.write( test_ip_info, 0 );
		}
	}
}
