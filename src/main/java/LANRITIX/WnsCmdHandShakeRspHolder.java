/*
 * Public one-field box carrying a WnsCmdHandShakeRsp; the no-argument constructor leaves it null.
 */
package LANRITIX;

public final class WnsCmdHandShakeRspHolder
{
	public WnsCmdHandShakeRsp wnsCmdHandShakeRsp;

	public WnsCmdHandShakeRspHolder()
	{
	}

	public WnsCmdHandShakeRspHolder( WnsCmdHandShakeRsp wnsCmdHandShakeRsp )
	{
		this.wnsCmdHandShakeRsp = wnsCmdHandShakeRsp;
	}
}
