/*
 * Encodes an int push time at JCE tag 0, the nested SdkConnMgrInfo at tag 1 and a scene byte at
 * tag 2. Tags 0 and 2 are always written and tag 1 only for a non-null connMgrInfo. All three are
 * optional on read.
 */
package LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Heartbeat: the last push time (low 32 bits), the connection hints and the scene.
 */
public final class WnsCmdHeartBeatReq extends JceStruct
{
	public int pushTime = 0;
	public SdkConnMgrInfo connMgrInfo = null;
	public byte scene = (byte) 0;
	static SdkConnMgrInfo cache_connMgrInfo;

	public WnsCmdHeartBeatReq()
	{
	}

	public WnsCmdHeartBeatReq( int pushTime, SdkConnMgrInfo connMgrInfo, byte scene )
	{
		this.pushTime = pushTime;
		this.connMgrInfo = connMgrInfo;
		this.scene = scene;
	}

	@Override
	public void readFrom( JceInputStream jceInputStream )
	{
		pushTime = jceInputStream.read( pushTime, 0, false );
		// Shared template for tag 1, created on the first read.
		if ( cache_connMgrInfo == null )
		{
			cache_connMgrInfo = new SdkConnMgrInfo();
		}
		connMgrInfo = (SdkConnMgrInfo) jceInputStream.read( cache_connMgrInfo, 1, false );
		scene = jceInputStream.read( scene, 2, false );
	}

	@Override
	public void writeTo( JceOutputStream jceos )
	{
		jceos.write( pushTime, 0 );
		if ( connMgrInfo != null )
		{
			jceos.write( connMgrInfo, 1 );
		}
		jceos.write( scene, 2 );
	}
}
