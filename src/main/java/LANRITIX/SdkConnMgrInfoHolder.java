/*
 * Mutable box around one SdkConnMgrInfo, set through the constructor or the public field.
 */
package LANRITIX;

public final class SdkConnMgrInfoHolder
{
	public SdkConnMgrInfo sdkConnMgrInfo;

	public SdkConnMgrInfoHolder()
	{
	}

	public SdkConnMgrInfoHolder( SdkConnMgrInfo sdkConnMgrInfo )
	{
		this.sdkConnMgrInfo = sdkConnMgrInfo;
	}
}
