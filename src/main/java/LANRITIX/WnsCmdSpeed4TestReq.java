/*
 * JCE request holding two lists: WnsIpInfo entries on tag 0 and WnsReportTestIpInfo entries on tag
 * 1. Each list is written only when it is non-null, and both are read as optional, so either may
 * come back missing.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class WnsCmdSpeed4TestReq extends JceStruct
{
	private static final long serialVersionUID = -4652699884616603615L;

	public ArrayList<WnsIpInfo> speed4test = null;
	public ArrayList<WnsReportTestIpInfo> test_ip_info = null;

	public WnsCmdSpeed4TestReq()
	{
	}

	public WnsCmdSpeed4TestReq( ArrayList<WnsIpInfo> speed4test, ArrayList<WnsReportTestIpInfo> test_ip_info )
	{
		this.speed4test = speed4test;
		this.test_ip_info = test_ip_info;
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		// The list read needs a sample element to know which struct type to decode. A static
		// one-element list is therefore built lazily, once, and reused by all instances.
		if ( cache_ipInfoList == null )
		{
			cache_ipInfoList = new ArrayList<>();
			WnsIpInfo tempipInfo = new WnsIpInfo();
			cache_ipInfoList.add( tempipInfo );
		}
		speed4test = (ArrayList<WnsIpInfo>)jceInputStream.read( cache_ipInfoList, 0, false );
		if ( cache_testIpInfoList == null )
		{
			cache_testIpInfoList = new ArrayList<>();
			WnsReportTestIpInfo temptestIpInfo = new WnsReportTestIpInfo();
			cache_testIpInfoList.add( temptestIpInfo );
		}
		test_ip_info = (ArrayList<WnsReportTestIpInfo>)jceInputStream.read( cache_testIpInfoList, 1, false );
	}

	/**
	 * readFrom creates these on first use, and every instance shares them.
	 */
	static ArrayList<WnsIpInfo> cache_ipInfoList;
	static ArrayList<WnsReportTestIpInfo> cache_testIpInfoList;

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		if ( speed4test != null )
		{
			jceos.write( speed4test, 0 );
		}
		if ( test_ip_info != null )
		{
			jceos.write( test_ip_info, 1 );
		}
	}
}
