/*
 * Encodes a single operator byte at JCE tag 0. It is always written, and a read without tag 0
 * keeps the value already in the field, which is zero for a new instance.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Speed-test address request; the operator code is its only field.
 */
public final class WnsCmdGetTestSpeedIpListReq extends JceStruct
{
	public byte operator = (byte) 0;

	public WnsCmdGetTestSpeedIpListReq()
	{
	}

	public WnsCmdGetTestSpeedIpListReq( byte operator )
	{
		this.operator = operator;
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		operator = jceInputStream.read( operator, 0, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		jceos.write( operator, 0 );
	}
}
