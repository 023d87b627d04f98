/*
 * writeTo emits nothing and readFrom reads nothing, so this request's body carries no fields in
 * either direction.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Test command request; it carries no field.
 */
public final class WnsCloudCmdTestReq extends JceStruct
{

	public WnsCloudCmdTestReq()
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
