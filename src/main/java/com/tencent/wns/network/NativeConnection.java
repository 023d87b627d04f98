/*
 * Wraps ConnectionImpl so that each transport call first checks whether the library was reported
 * loaded when the object was built. If it was not, calls that return a boolean give false and void
 * calls do nothing. The server address passed to connect is kept locally and served by getServerIP
 * and getServerPort.
 */
package com.tencent.wns.network;

public final class NativeConnection extends com.tencent.wns.network.ConnectionImpl {

	String	serverIp	= null;
	int		serverPort	= 0;
	/**
	 * Read once in the constructor, so a library loaded after construction does not enable this
	 * instance.
	 */
	private boolean loaded = false;

	public NativeConnection(final ConnectionCallback callback) {
        super(2);
		this.loaded = ConnectionImpl.isLibLoaded();
        this.setCallback(callback);
    }

	/**
	 * Send动作
	 */
	@Override
	public final boolean SendData(final byte[] buf, final int size, final int data, final int event) {
		if (!loaded){
			return false;
		}

		return super.SendData(buf, size, data, event);
	}

	/**
	 * 连接动作
	 */
	@Override
	public final boolean connect(final String ip, final int port, final String guid, final int appId, final int subAppId, final int locale) {
        // Stored before the loaded check, so the getters report the last requested address even
        // when connect returned false without connecting.
        this.serverIp = ip;
        this.serverPort = port;

        if (!loaded){
        	return false;
        }

		return super.connect(this.serverIp, this.serverPort, guid, appId, subAppId, locale);
	}

	/**
	 * 断开动作
	 */
	@Override
	public final boolean disconnect() {
		if (!loaded){
			return false;
		}

		return super.disconnect();
	}

	/**
	 * 获取连接的服务器IP
	 */
	@Override
	public final String getServerIP() {
		// Null until connect has been called.
		return serverIp;
	}

	/**
	 * 获取连接的服务器Port
	 */
	@Override
	public final int getServerPort() {
		// 0 until connect has been called.
		return serverPort;
	}

	/**
	 * 查询Runnable是否在运行
	 * 
	 * @return 线程运行状态
	 */
	@Override
	public final boolean isRunning() {
		// Gives false when the library is not loaded, so callers cannot tell an unloaded library
		// from a worker that is not running.
		if (!loaded){
			return false;
		}

		return super.isRunning();
	}

	/**
	 * 查询某个包是否已经发送出去
	 * 
	 * @param event
	 *            数据包事件号
	 * @return 查询是否包事件号对应的数据已发送出去
	 */
	@Override
	public final boolean isSendDone(final int event) {
		if (!loaded){
			return false;
		}

		return super.isSendDone(event);
	}

	/**
	 * 移除所有未发送的数据可变缓存区
	 */
	@Override
	public final void removeAllSendData() {
		if (!loaded){
			return;
		}

		super.removeAllSendData();
	}

	/**
	 * 删除正在发送的数据或者在可变缓冲区中的数据
	 * 
	 * @param event 数据包事件号
	 */
	@Override
	public final void removeSendData(final int event) {
		if (!loaded){
			return;
		}

		super.removeSendData(event);
	}

	/**
	 * 启动线程
	 */
	@Override
	public final boolean start() {
		if (!loaded){
			return false;
		}

		return super.start();
	}

	/**
	 * 结束线程
	 */
	@Override
	public final boolean stop() {
		if (!loaded){
			return false;
		}

		return super.stop();
	}

	/**
	 * 唤醒线程
	 */
	@Override
	public final void wakeUp() {
		if (!loaded){
			return;
		}

		super.wakeUp();
	}
}
