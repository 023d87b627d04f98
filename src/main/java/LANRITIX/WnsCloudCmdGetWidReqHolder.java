/*
 * Holds a single WnsCloudCmdGetWidReq in a public field, so the reference can be swapped after the
 * holder is passed along.
 */
package LANRITIX;

public final class WnsCloudCmdGetWidReqHolder
{
	public WnsCloudCmdGetWidReq wnsCloudCmdGetWidReq;

	public WnsCloudCmdGetWidReqHolder()
	{
	}

	public WnsCloudCmdGetWidReqHolder( WnsCloudCmdGetWidReq wnsCloudCmdGetWidReq )
	{
		this.wnsCloudCmdGetWidReq = wnsCloudCmdGetWidReq;
	}
}
