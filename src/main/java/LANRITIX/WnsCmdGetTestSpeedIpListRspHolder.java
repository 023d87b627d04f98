/*
 * Wraps one WnsCmdGetTestSpeedIpListRsp in a public field so a method can fill in or replace it
 * for the code that passed the holder.
 */
package LANRITIX;

public final class WnsCmdGetTestSpeedIpListRspHolder
{
	public WnsCmdGetTestSpeedIpListRsp wnsCmdGetTestSpeedIpListRsp;

	public WnsCmdGetTestSpeedIpListRspHolder()
	{
	}

	public WnsCmdGetTestSpeedIpListRspHolder( WnsCmdGetTestSpeedIpListRsp wnsCmdGetTestSpeedIpListRsp )
	{
		this.wnsCmdGetTestSpeedIpListRsp = wnsCmdGetTestSpeedIpListRsp;
	}
}
