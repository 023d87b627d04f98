/*
 * Contract for a network connection: connect to a server address, queue and track outgoing byte
 * buffers by event number, post messages tied to a Session, and start, stop or wake the worker
 * that drives it.
 */
package com.tencent.wns.network;

import com.tencent.wns.session.Session;

public interface Connection {
	
	public boolean PostMessage(final int msg, final Object obj, final int len, final Session session);
	
	public boolean SendData(final byte[] buf, final int size, final int data, final int event);
	
	public boolean connect(final String ip, final int port, final String guid, final int appId, final int subAppId, final int locale);
	
	public boolean disconnect();
	
	public int getConnectionType();
	
	public String getServerIP();

	public int getServerPort();
	
	public boolean isRunning();
	
	public boolean isSendDone(final int event);
	
	public void removeAllSendData();
	
	public void removeSendData(final int event);
	
	public void setCallback(final ConnectionCallback callback);
	
	boolean start();
	
	boolean stop();
	
	void wakeUp();
}
