/*
 * Both readFrom and writeTo are empty, so encoding produces no fields and any bytes given to
 * readFrom stay unread.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Test command reply; it carries no field.
 */
public final class WnsCloudCmdTestRsp extends JceStruct
{

	public WnsCloudCmdTestRsp()
	{
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
	}
}
