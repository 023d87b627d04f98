/*
 * Holds a single WnsCloudCmdGetWidRsp in a public field, so whoever has the holder can set or
 * replace the reference.
 */
package LANRITIX;

public final class WnsCloudCmdGetWidRspHolder
{
	public WnsCloudCmdGetWidRsp wnsCloudCmdGetWidRsp;

	public WnsCloudCmdGetWidRspHolder()
	{
	}

	public WnsCloudCmdGetWidRspHolder( WnsCloudCmdGetWidRsp wnsCloudCmdGetWidRsp )
	{
		this.wnsCloudCmdGetWidRsp = wnsCloudCmdGetWidRsp;
	}
}
