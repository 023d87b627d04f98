/*
 * Declares the storage contract for per-account A2 tickets, login records and IP session data,
 * with no implementation of its own. Every save, remove and delete method reports its outcome as a
 * boolean, and the IP methods key their data by both account and an int type.
 */
package com.tencent.wns.ticket;

import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.LoginRecord;
import com.tencent.wns.data.SessionData;

import java.util.HashMap;
import java.util.List;

public abstract class TicketStore {
	public abstract ByteBundle getA2Ticket(String account);

	public abstract boolean removeA2Ticket(String account);

	public abstract boolean saveA2Ticket(String account, ByteBundle ticket);

	public abstract boolean removeAccount(String account);

	public abstract void clearAll();

	public abstract boolean saveLoginInfo(LoginRecord record);

	public abstract LoginRecord getLoginInfo(String account);

	public abstract HashMap<String, ByteBundle> getA2Tickets();

	public abstract boolean removeLoginInfo(String account);

	public abstract List<LoginRecord> getLoginInfoList();

	public abstract SessionData getIpInfo(String account, int type);

	public abstract boolean saveIpInfo(String account, SessionData sockAddr,
			int type);

	public abstract boolean deleteIpInfo(String account, int type);
}
