/*
 * Wraps one WnsCmdGetTestSpeedIpListReq in a public field so a method can fill in or replace it
 * for the code that passed the holder.
 */
package LANRITIX;

public final class WnsCmdGetTestSpeedIpListReqHolder
{
	public WnsCmdGetTestSpeedIpListReq wnsCmdGetTestSpeedIpListReq;

	public WnsCmdGetTestSpeedIpListReqHolder()
	{
	}

	public WnsCmdGetTestSpeedIpListReqHolder( WnsCmdGetTestSpeedIpListReq wnsCmdGetTestSpeedIpListReq )
	{
		this.wnsCmdGetTestSpeedIpListReq = wnsCmdGetTestSpeedIpListReq;
	}
}
