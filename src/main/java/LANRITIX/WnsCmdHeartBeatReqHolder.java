/*
 * Public one-field box carrying a WnsCmdHeartBeatReq; the no-argument constructor leaves it null.
 */
package LANRITIX;

public final class WnsCmdHeartBeatReqHolder
{
	public WnsCmdHeartBeatReq wnsCmdHeartBeatReq;

	public WnsCmdHeartBeatReqHolder()
	{
	}

	public WnsCmdHeartBeatReqHolder( WnsCmdHeartBeatReq wnsCmdHeartBeatReq )
	{
		this.wnsCmdHeartBeatReq = wnsCmdHeartBeatReq;
	}
}
