/*
 * Collects diagnostics for one open-session sequence in a process-wide singleton and turns them
 * into stat records. startTiming resets the counters and arms handler message 11 for 30 s.
 * recordFailure and recordSuccess then append numbered attempt entries to detailLog and capture
 * dnsTime and the first connect cost. reportOpenSession or reportSessionOpened build a record from
 * a network description, a computed code and that log, and cancel message 11 when the open took
 * under 30 s. reportOpenSessionTimeout reports with code -1. The two static reports use none of
 * the instance state.
 */
package com.tencent.wns.session;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.base.os.info.NetworkUtils;
import com.tencent.base.os.info.WifiUtil;
import com.tencent.wns.stat.StatRecord;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.config.ConfigHelper;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.network.IpAddressHelper;
import com.tencent.wns.service.WnsGlobal.RuntimeState;

import java.io.IOException;
import java.util.List;

public final class SessionStatistics
{
  private static final String TAG = "SessionStatstic";
  /**
   * Indexed by recordFailure's errorIndex, which it accepts only up to 2.
   */
  final static String[] ERROR_MESSAGES = {"connect fail", "handshake fail", "wrong package" };
  /**
   * Used both as the delay of message 11 and as the threshold for sending the extra ".time"
   * records.
   */
  private static final int TIMEOUT_MS = 30000;

  /**
   * Created lazily by the synchronized getInstance, so concurrent first calls still share one
   * instance.
   */
  private static SessionStatistics instance = null;  
  
  public synchronized static SessionStatistics getInstance ()
  {
    if (instance == null)
      instance = new SessionStatistics();
    return instance;
  }

 
  //reset after one sequence
  int attemptCount = 0;
  long startTime = 0;
  String detailLog = null;
  /**
   * Open cost of the first successful session since startTiming; reportSessionOpened reports it as
   * the open time.
   */
  private long firstConnectTime = 0;
  /**
   * Zero means not yet captured; the first qualifying failure or success sets it and later ones
   * leave it.
   */
  long dnsTime = 0;

  /**
   * Call at the start of each sequence: startTime is the base for timeToOpen in both open reports
   * and the timeout report.
   */
  public final void startTiming(Handler handler) 
  {
  	attemptCount = 0;
  	startTime = System.currentTimeMillis();
  	detailLog = new String("");
    firstConnectTime = 0;
    this.dnsTime = 0;
  	
  	// message 11 triggers the open-session timeout report
  	handler.removeMessages(11);
  	handler.sendEmptyMessageDelayed(11, TIMEOUT_MS);
  }

  /**
   * Takes the server from the first session only; a null or empty list reports ip "" and port 0.
   */
  public final void reportOpenSessionTimeout(Handler handler, List<WnsSession> sessions)  
  {
  	long timeCost = System.currentTimeMillis() - startTime;
  	handler.removeMessages(11);
  	
  	StatRecord record = StatReporter.getInstance().createRecord();
  	record.put(10, "wnscloud.internal.opensession.time");
  	String serverIP = new String("");
  	int serverPort = 0;
  	if (sessions != null && sessions.size() > 0)
  	{
  		ServerProfile profile = sessions.get(0).mServerProfile;
  		if (profile != null)
  		{
  			serverIP = profile.mServerIP;
  			serverPort = profile.mServerPort;
  		}
  	}
  	
		record.put(15, IpAddressHelper.getInstance().resolveIp(serverIP));
		record.put(16, serverPort);
  	record.put(12, timeCost);
  	record.put(11, -1);
  	record.put(17, detailLog);
  	StatReporter.getInstance().report(record);
  	WnsLogger.debug(TAG, "open Session timecost(" + timeCost + "ms) is more than " + TIMEOUT_MS + "ms," + detailLog);
  }
  
  /**
   * A failReason of 0 means success and is replaced by a code from the server type, so type 3
   * gives 543; types other than 1–6 and 8 keep 0. Any other value triggers a probe whose result,
   * the network and state select the code; if state matches none of the three, the caller's value
   * stays. Trace: network available, probe 2, on Wi-Fi, Background gives 568; probe 0, Foreground
   * gives 559; no network gives 570.
   */
  public final void reportOpenSession(ServerProfile profile, int failReason, long timeCost, Handler handler, RuntimeState state)
  {
  	if (detailLog == null)
  		detailLog = new String("");
  	
  	long timeToOpen = System.currentTimeMillis() - startTime;
  	
  	String ip = new String("");
  	int port = 0;
  	if (profile != null)
  	{
  	  ip = profile.mServerIP;
  	  port = profile.mServerPort;
  	}

  	String message = "dnstime:" + dnsTime + "ms";
	  
  	if (NetworkUtils.isMobile())
  		message += "|signalStrength = " + NetworkUtils.getSignalStrength();
  	else if (NetworkUtils.isWifi())
  		message += "|wifi = " + WifiUtil.describe();
  	else if (NetworkUtils.isEthernet())
  		message += "|ethernet";
  	
  	// Strings are immutable, so appending the failure marker to loginfo leaves detailLog
  	// untouched.
  	String loginfo = detailLog;
  	boolean isSuccess = false;
  	if (failReason == 0)
  	{
  		isSuccess = true;
  		// the success entry goes to the running log only, not into this report
  		detailLog += "No." + (attemptCount + 1) + ":" + profile + ",APN = " + NetworkUtils.getApn() + "; timecost:" + timeToOpen + "ms;succ = 1;Network available = " + NetworkUtils.isNetworkAvailable() + "|";
  		
  		if (profile != null)
  		{
  			switch(profile.mServerType)
  	    {
  	      case 1:
  	        failReason = 541;
  	      	break;
  	      case 2:
  	        failReason = 542;
  	      	break;
  	      case 3:
  	        failReason = 543;
  	      	break;
  	      case 4:
  	        failReason = 544;
  	      	break;
  	      case 5:
  	        failReason = 545;
  	      	break;
  	      case 6:
  	        failReason = 546;
  	      	break;
	        case 8: 
	        	failReason = 572;
	        	break;
  	      default:
  		      break;
  	    }
  		}
  		message += "|cdn_test=1;";
  	}
  	else
  	{
  		String extracode = "Open Session failed!";
  		loginfo += extracode;
  		// Starting at 1 makes a failed probe follow the non-zero, non-2 path: codes 564–566 and
  		// cdn_test=0.
  		int test = 1;
  		try
  		{
  		  test = WifiAuthDetector.canDownloadPic();
  		}
  		catch (IOException e)
  		{
  			WnsLogger.info(TAG, "Unable to retrieve cdn pic", e);
  		}
  		WnsLogger.warn(TAG, "retrieve cdn pic result is " + test);
  		if (NetworkUtils.isNetworkAvailable())
  		{
  			if (test != 0)
  			{
  				if (test == 2)//wifi auth
  				{
  					// Result 2 gets its own codes 567–569 only on Wi-Fi or Ethernet; on other
  					// networks it shares 564–566 with the other non-zero results.
  					if (NetworkUtils.isWifi() || NetworkUtils.isEthernet())
  					{
  						if (state == RuntimeState.Foreground)
  							failReason = 567;
  						else if (state == RuntimeState.Background)
  							failReason = 568;
  						else if (state == RuntimeState.PowerSaving)
  							failReason = 569;
  					}
  					else
  					{
  						if (state == RuntimeState.Foreground)
  							failReason = 564;
  						else if (state == RuntimeState.Background)
  							failReason = 565;
  						else if (state == RuntimeState.PowerSaving)
  							failReason = 566;
  					}
  				}
  				else
  				{
  					if (state == RuntimeState.Foreground)
							failReason = 564;
						else if (state == RuntimeState.Background)
							failReason = 565;
						else if (state == RuntimeState.PowerSaving)
							failReason = 566;
  				}
  			   message += "|cdn_test=0;";
  			}
  			else
  			{
  				if (state == RuntimeState.Foreground)
						failReason = 559;
					else if (state == RuntimeState.Background)
						failReason = 560;
					else if (state == RuntimeState.PowerSaving)
						failReason = 561;
  				message += "|cdn_test=1;";
  			}
  		}
  		else
  		{
  			// With no network the probe result is ignored.
  			failReason = 570;
  			message += "|cdn_test=1;";
  		}
  	}

  	message += loginfo;
  	
  	StatRecord record = StatReporter.getInstance().createRecord();
  	record.put(10, "wnscloud.internal.opensession");
		record.put(15, IpAddressHelper.getInstance().resolveIp(ip));
		record.put(16, port);
  	record.put(9, timeCost);
  	record.put(12, timeToOpen);
  	record.put(11, failReason);
  	record.put(17, message);
  	StatReporter.getInstance().report(record);
  	// Only a success under 30 s sends the second ".time" record and cancels message 11; failures
  	// leave the timeout armed.
  	if (timeToOpen < TIMEOUT_MS && isSuccess)
  	{
  		handler.removeMessages(11);
  		record = StatReporter.getInstance().createRecord();
    	record.put(10, "wnscloud.internal.opensession.time");
	  	record.put(15, IpAddressHelper.getInstance().resolveIp(ip));
			record.put(16, port);
	  	record.put(9, timeCost);
	  	record.put(12, timeToOpen);
	  	record.put(11, failReason);
	  	record.put(17, message);
	  	StatReporter.getInstance().report(record);
  	}
  	
  	WnsLogger.debug(TAG, message + ";total time cost = " + timeToOpen + "ms");	
  }

  /**
   * Always reports a success; the open time is firstConnectTime, not the time since startTime.
   * With no recordSuccess since startTiming it is 0, which is under 30 s, so message 11 is
   * cancelled.
   */
  public final void reportSessionOpened(ServerProfile serverProfile, long timeCost, Handler handler) 
  {
    String ip = new String("");
  	int port = 0;
  	int failReason = 0;
 	
  	long timeToOpen = firstConnectTime;
  	if (detailLog == null)
  		detailLog = new String("");
  	
  	if (serverProfile != null)
  	{
  	  ip = serverProfile.mServerIP;
  	  port = serverProfile.mServerPort;
  	}

  	String message = "dnstime:" + dnsTime + "ms";
  
  	if (NetworkUtils.isMobile())
  		message += "|signalStrength = " + NetworkUtils.getSignalStrength();
  	else if (NetworkUtils.isWifi())
  		message += "|wifi = " + WifiUtil.describe();
  	else if (NetworkUtils.isEthernet())
  		message += "|ethernet";
  	
  	message += "|cdn_test=1;";
  	
  	String loginfo = detailLog;
  	message += loginfo;
  	
  	if (serverProfile != null)
		{
			switch(serverProfile.mServerType)
	    {
	  	case 1:
	  		failReason = 541;
	  		break;
	  	case 2:
	  		failReason = 542;
	  		break;
	  	case 3:
	  		failReason = 543;
	  		break;
	  	case 4:
	  		failReason = 544;
	  		break;
	  	case 5:
	  		failReason = 545;
	  		break;
	  	case 6:
	  		failReason = 546;
	  		break;
        case 8: 
	        	failReason = 572;
	        	break;
	  	default:
	  		break;
	    }
		}

  	StatRecord record = StatReporter.getInstance().createRecord();
  	record.put(10, "wnscloud.internal.opensession");
		record.put(15, IpAddressHelper.getInstance().resolveIp(ip));
		record.put(16, port);
  	record.put(9, timeCost);
  	record.put(12, timeToOpen);
  	record.put(11, failReason);
  	record.put(17, message);
  	StatReporter.getInstance().report(record);
  	if (timeToOpen < TIMEOUT_MS)
  	{
  		handler.removeMessages(11);
  		record = StatReporter.getInstance().createRecord();
    	record.put(10, "wnscloud.internal.opensession.time");
	  	record.put(15, IpAddressHelper.getInstance().resolveIp(ip));
			record.put(16, port);
	  	record.put(9, timeCost);
	  	record.put(12, timeToOpen);
	  	record.put(11, failReason);
	  	record.put(17, message);
	  	StatReporter.getInstance().report(record);
  	}
  	
  	WnsLogger.debug(TAG, message);
  }
  
  /**
   * A null session or errorIndex above 2 is ignored entirely, without counting an attempt.
   */
  public final void recordFailure(WnsSession session, int errorIndex)
  {
  	if (session != null && errorIndex <= 2)
  	{
  		ServerProfile serverProfile = session.mServerProfile;
	  	long timeCost = session.getOpenCost();
	  	if (serverProfile != null && serverProfile.mServerType == 4)
	    {
	    	// Only a type-4 server's connect cost can fill dnsTime on the failure path.
	    	if (dnsTime == 0)
	    		dnsTime = session.connectTimeCost;
	    }
	  	attemptCount++;
	  	if (detailLog == null)
	  		detailLog = new String("");
	  	// Incrementing first makes the first entry "No.1"; each entry ends with "|\n".
	  	detailLog += "No." + attemptCount + ":" + serverProfile + ",apn = " + NetworkUtils.getApn() + ";timecost:" + timeCost + "ms;succ = 0,msg = " + ERROR_MESSAGES[errorIndex] + ";Network available = " + NetworkUtils.isNetworkAvailable() + "|\n";   	
  	}
  }
  
  /**
   * Counts the attempt and logs it in the same numbered format as recordFailure.
   */
  public final void recordSuccess(WnsSession session)
  {
    if (session == null)
      return;
    attemptCount++;
    long timeCost = session.getOpenCost();
    // A first cost of 0 leaves the field at 0, so a later success can still set it.
    if (firstConnectTime == 0)
    	firstConnectTime = timeCost;
    ServerProfile sp = session.mServerProfile;
    if (sp != null)
    {
    	// Records dnsTime only when the session reached the configured primary or secondary IP.
    	if ((ConfigHelper.getPrimaryIp().equals(sp.mServerIP) 
      	|| ConfigHelper.getSecondaryIp().equals(sp.mServerIP))
      	&& dnsTime == 0)
    		dnsTime = session.connectTimeCost;
    }
    
    if (detailLog == null)
  		detailLog = new String("");
  	detailLog += "No." + attemptCount + ":" + sp + ",APN = " + NetworkUtils.getApn() + "; timecost:" + timeCost + "ms;succ = 1;Network available = " + NetworkUtils.isNetworkAvailable() + "|\n";
  }

  /**
   * startTime must come from SystemClock.elapsedRealtime, the clock timeToOpen is measured
   * against. Codes 551–553 get a text, and any other code is still reported, with "wrong error
   * code".
   */
  public static void reportExitPowerSaving(int testType, WnsSession session, long timeCost, long startTime)
  {
  	String ip = "";
  	int port = 0;
  	ServerProfile sp;
  	if (session != null && (sp = session.mServerProfile) != null)
  	{
  		ip = sp.mServerIP;
  		port = sp.mServerPort;
  	}
  	 long timeToOpen = SystemClock.elapsedRealtime() - startTime;

  	 String log = "";
  	 switch (testType) 
     {
  		case 551:
  			log = "old session is available";
  			break;
  		case 552:
  			log = "new session is available";
  			break;
  		case 553:
  			log = "old session is unavailable";
  			break;
  		default:
  			log = "wrong error code";
  	 }
  	 
  	StatRecord record = StatReporter.getInstance().createRecord();
  	record.put(10, "wnscloud.internal.exitpowersaving");
		record.put(15, IpAddressHelper.getInstance().resolveIp(ip));
		record.put(16, port);
  	record.put(9, timeCost);
  	record.put(12, timeToOpen);
  	record.put(11, testType);
  	record.put(17, log);
  	StatReporter.getInstance().report(record);
  	WnsLogger.debug(TAG, "exitPowerSavingStatistic:" + log + ",timeCost = " + timeToOpen + "ms");
  }
  
  /**
   * Nothing is reported unless both profiles are given; the record carries the old server's
   * address. forceUpload is set before flush so that the flush runs with it set.
   */
  public static void reportCrossOperation(ServerProfile oldProfile,
			ServerProfile newProfile, long timeCost)
	{
  		if (oldProfile == null || newProfile == null)
  			return;
  		String log = "old server is " + oldProfile + ",new server is" + newProfile;
  		StatRecord record = StatReporter.getInstance().createRecord();
    	record.put(10, "wnscloud.internal.crossopr");
  		record.put(15, IpAddressHelper.getInstance().resolveIp(oldProfile.mServerIP));
  		record.put(16, oldProfile.mServerPort);
    	record.put(9, timeCost);
    	record.put(11, 0);
    	record.put(17, log);
    	StatReporter.getInstance().report(record);
    	StatReporter.getInstance().forceUpload = true;
    	StatReporter.getInstance().flush();
	}
}
