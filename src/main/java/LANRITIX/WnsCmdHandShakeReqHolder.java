/*
 * Public one-field box carrying a WnsCmdHandShakeReq; the no-argument constructor leaves it null.
 */
package LANRITIX;

public final class WnsCmdHandShakeReqHolder
{
	public WnsCmdHandShakeReq wnsCmdHandShakeReq;

	public WnsCmdHandShakeReqHolder()
	{
	}

	public WnsCmdHandShakeReqHolder( WnsCmdHandShakeReq wnsCmdHandShakeReq )
	{
		this.wnsCmdHandShakeReq = wnsCmdHandShakeReq;
	}
}
