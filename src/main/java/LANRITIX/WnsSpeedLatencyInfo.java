/*
 * JCE struct of four long values on tags 0 to 3, nested inside WnsReportTestIpInfo at tag 4.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsSpeedLatencyInfo extends JceStruct
{

	private static final long serialVersionUID = 4989523863025720952L;
	
	public long conect = 0;
	public long upstream = 0;
	public long downstram = 0;
	public long accepy = 0;

	public WnsSpeedLatencyInfo()
	{
	}

	public WnsSpeedLatencyInfo( long conect, long upstream, long downstram, long accepy )
	{
		this.conect = conect;
		this.upstream = upstream;
		this.downstram = downstram;
		this.accepy = accepy;
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		// All four tags are required on read, so the stream rejects input missing any of them
		// instead of leaving that field at 0. writeTo always emits all four, which keeps its own
		// output readable by this method.
		conect = jceInputStream.read( conect, 0, true );
		upstream = jceInputStream.read( upstream, 1, true );
		downstram = jceInputStream.read( downstram, 2, true );
		accepy = jceInputStream.read( accepy, 3, true );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		jceos.write( conect, 0 );
		jceos.write( upstream, 1 );
		jceos.write( downstram, 2 );
		jceos.write( accepy, 3 );
	}
}
