/*
 * Three one-byte connection hints, serialized as JCE tags 0 to 2, that the handshake and heartbeat
 * requests nest at their tag 1. Each field is written every time, and reading treats every tag as
 * optional, so a field whose tag is absent keeps its current value.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Connection hints the client sends with handshake and heartbeat.
 */
public final class SdkConnMgrInfo extends JceStruct
{
	public byte ipPrinciple = (byte) 0;
	public byte apnType = (byte) 0;
	public byte isBackground = (byte) 0;

	public SdkConnMgrInfo()
	{
	}

	public SdkConnMgrInfo( byte ipPrinciple, byte apnType, byte isBackground )
	{
		this.ipPrinciple = ipPrinciple;
		this.apnType = apnType;
		this.isBackground = isBackground;
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		ipPrinciple = jceInputStream.read( ipPrinciple, 0, false );
		apnType = jceInputStream.read( apnType, 1, false );
		isBackground = jceInputStream.read( isBackground, 2, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		jceos.write( ipPrinciple, 0 );
		jceos.write( apnType, 1 );
		jceos.write( isBackground, 2 );
	}
}
