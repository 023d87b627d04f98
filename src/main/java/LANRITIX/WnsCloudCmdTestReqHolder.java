/*
 * Mutable one-field box for a WnsCloudCmdTestReq; the no-argument constructor leaves the field
 * null.
 */
package LANRITIX;

public final class WnsCloudCmdTestReqHolder
{
	public WnsCloudCmdTestReq wnsCloudCmdTestReq;

	public WnsCloudCmdTestReqHolder()
	{
	}

	public WnsCloudCmdTestReqHolder( WnsCloudCmdTestReq wnsCloudCmdTestReq )
	{
		this.wnsCloudCmdTestReq = wnsCloudCmdTestReq;
	}
}
