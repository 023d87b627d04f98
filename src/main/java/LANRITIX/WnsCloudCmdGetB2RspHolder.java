/*
 * Public one-field box that lets a callee store or replace a WnsCloudCmdGetB2Rsp visible to its
 * caller.
 */
package LANRITIX;

public final class WnsCloudCmdGetB2RspHolder
{
	public WnsCloudCmdGetB2Rsp wnsCloudCmdGetB2Rsp;

	public WnsCloudCmdGetB2RspHolder()
	{
	}

	public WnsCloudCmdGetB2RspHolder( WnsCloudCmdGetB2Rsp wnsCloudCmdGetB2Rsp )
	{
		this.wnsCloudCmdGetB2Rsp = wnsCloudCmdGetB2Rsp;
	}
}
