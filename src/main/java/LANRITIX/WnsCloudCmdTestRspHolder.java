/*
 * Mutable one-field box for a WnsCloudCmdTestRsp; the no-argument constructor leaves the field
 * null.
 */
package LANRITIX;

public final class WnsCloudCmdTestRspHolder
{
	public WnsCloudCmdTestRsp wnsCloudCmdTestRsp;

	public WnsCloudCmdTestRspHolder()
	{
	}

	public WnsCloudCmdTestRspHolder( WnsCloudCmdTestRsp wnsCloudCmdTestRsp )
	{
		this.wnsCloudCmdTestRsp = wnsCloudCmdTestRsp;
	}
}
