/*
 * Keeps ordered lists of candidate server endpoints for the current network, one list for protocol
 * 1 (TCP) and one for protocol 2 (HTTP), and hands them out to connection attempts. reset rebuilds
 * both lists from carrier, business, default and CDN addresses and returns either the remembered
 * last-good endpoint or the first few entries of each list. getNextServers moves the tcpIndex and
 * httpIndex cursors through the lists after each failure, so reset has to run before it.
 * saveRecentlyProfile remembers a successful endpoint per network key in memory and in
 * RecentlyServerStore, and isRecentlyExpired reports when that memory is due for renewal.
 */
package com.tencent.wns.session;

import com.tencent.base.os.Http;
import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.NetworkUtils;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiUtil;
import com.tencent.wns.config.ConfigHelper;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ConfigServer;
import com.tencent.wns.config.Operator;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.network.IpAddressHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

public final class MultiServerManager extends ServerManager
{
    private static final String TAG = "WNS#MultiServerManager";

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static MultiServerManager instance = null;

    /**
     * Ports tried for each distinct server after its preferred ports; loadPorts refills this, with
     * a built-in list as fallback.
     */
    private int[] accessPorts = null;
    /**
     * Holds the last seen Wi-Fi BSSID, not an IP; reset compares against it to notice a switch
     * between Wi-Fi networks on the same access point name.
     */
    private String currentIp = null;
    private int cdnPort = 80;

    /**
     * Last endpoints that worked on this network, restored by loadRecentlyProfiles and replaced by
     * saveRecentlyProfile; both are stamped with server type 3.
     */
    private ServerProfile recentlyTcpProfile = null;
    private ServerProfile recentlyHttpProfile = null;
    /**
     * Time in milliseconds when the remembered endpoints were saved or loaded, used by
     * isRecentlyExpired.
     */
    private long recentlyTimeStamp = 0;

    private String lastAccessPoint = AccessPoint.NONE.getName();

    private int tcpParallelCount = 2;  // TCP并发连接数
    private int httpParallelCount = 2; // HTTP并发连接数

    private String defaultIp = null;
    private List<ConfigServer> carrierServers = null;
    private List<ConfigServer> defaultServers = null;
    private String cdnIp = null;


    private List<ServerProfile> tcpProfiles = null;
    private List<ServerProfile> httpProfiles = null;

    /**
     * Cursors into tcpProfiles and httpProfiles. Each list is consumed front to back and only
     * rewinds when it is rebuilt.
     */
    private int tcpIndex = 0;
    private int httpIndex = 0;
    /**
     * Set by reset; while true, remembered endpoints are neither returned nor skipped, and
     * saveRecentlyProfile always rewrites them.
     */
    private boolean background = false;


    private MultiServerManager()
    {
        loadPorts();

        // The settings values replace the field defaults of 2; they are read as long and narrowed
        // to int.
        tcpParallelCount = (int) ConfigManager.getInstance().settingsHandler.getLong("TcpParallelConnCount", 0L);
        httpParallelCount = (int) ConfigManager.getInstance().settingsHandler.getLong("HttpParallelConnCount", 0L);

        tcpProfiles = new ArrayList<ServerProfile>();
        httpProfiles = new ArrayList<ServerProfile>();

        tcpIndex = 0;
        httpIndex = 0;

        // Server addresses are read once here; afterwards only loadCarrierServers, called on a
        // network change, refreshes the carrier and default lists.
        defaultIp = ConfigHelper.getDefaultIp();
        loadCarrierServers();
        cdnIp = ConfigHelper.getCdnIp();

        recentlyTcpProfile = null;
        recentlyHttpProfile = null;
        background = false;

    }

    private void addTcpProfiles(List<ServerProfile> input)
    {
        // Preferred TCP ports. Any other ports from accessPorts are appended later as extra
        // fallbacks.
        final int[] ports = {443, 14000};
        // With a usable remembered TCP endpoint, the first server is not expanded onto all
        // preferred ports up front.
        boolean hasRecently = !background && recentlyTcpProfile != null;
        buildProfiles(input, tcpProfiles, ports, hasRecently, true);
    }

    private void addHttpProfiles(List<ServerProfile> input)
    {
        final int[] ports = {80, 8080};
        boolean hasRecently = !background && recentlyHttpProfile != null;
        buildProfiles(input, httpProfiles, ports, hasRecently, false);
    }

    /**
     * Selects which input indexes get one preferred port in the main section. With startIndex 1,
     * TCP admits indexes 1 and 2, while HTTP admits only index 4, since 3 and 4 are excluded by
     * the strict bounds.
     */
    private static boolean inRetryWindow(boolean buildTcp, int startIndex, int currentIndex) {
        if (buildTcp) {
            return currentIndex < startIndex + 2;
        } else {
            return currentIndex < startIndex + 4 && currentIndex > startIndex + 2;
        }
    }

    /**
     * Appends to output in four sections: the first server on every preferred port (only without a
     * remembered endpoint), one rotating preferred port for each server in the retry window, every
     * remaining preferred pair, then every non-preferred access port. Example for TCP inputs A, B,
     * C with nothing remembered: A:443, A:14000, B:443, C:14000, B:14000, C:443, then A, B and C
     * on 80 and 8080 under the default access ports.
     */
    private void buildProfiles(List<ServerProfile> input,
                               List<ServerProfile> output,
                               int[] ports,
                               boolean hasRecently,
                               boolean buildTcp) {

        // Tracks IPs already placed, so a server listed twice in the input yields its pairs only
        // once.
        Set<String> recentIpSet = new HashSet<String>();
        int firstNormalServerIndex = 0;

        // 1.没有可用的最优通道时，先为第一个服务器添加所有端口
        if (!hasRecently && !input.isEmpty()) {
            ServerProfile firstServer = input.get(0);
            // Seeding the set with the first IP keeps the later loop from adding that server a
            // second time.
            recentIpSet.add(firstServer.mServerIP);
            for (int port: ports) {
                output.add(new ServerProfile(firstServer.mServerIP, port, firstServer.mProtocol, firstServer.mServerType));
            }
            // Shifts the retry window so it starts at the first server not already expanded.
            firstNormalServerIndex++;
        }

        List<ServerProfile> backupProfiles = new ArrayList<ServerProfile>();
        int normalCount = 0;

        for (int i = firstNormalServerIndex; i < input.size(); i++) {

            ServerProfile profile = input.get(i);
            if (recentIpSet.contains(profile.mServerIP)) {
                WnsLogger.debug(TAG, "has repeat server profile : " + profile + ", so jump over");
                continue;
            }

            recentIpSet.add(profile.mServerIP);
            boolean used = false;
            for (int port: ports) {
                ServerProfile newProfile = new ServerProfile(profile.mServerIP, port, profile.mProtocol, profile.mServerType);
                // normalCount alternates the chosen port between servers: the first admitted
                // server takes ports[0], the next takes ports[1], and so on.
                if (!used && inRetryWindow(buildTcp, firstNormalServerIndex, i) && port == ports[normalCount % ports.length]) {
                    output.add(newProfile);
                    normalCount++;
                    used = true;
                } else {
                    // Every pair not chosen above waits here so that all of them follow the chosen
                    // ones in output.
                    backupProfiles.add(newProfile);
                }
            }
        }

        output.addAll(backupProfiles);

        // 其余接入端口
        recentIpSet.clear();
        for (ServerProfile recentlyProfile : input) {
            if (recentIpSet.contains(recentlyProfile.mServerIP))
                continue;
            recentIpSet.add(recentlyProfile.mServerIP);

            // Ports equal to a preferred port are skipped because the sections above already added
            // those pairs.
            for (int port : accessPorts) {
                boolean samePort = false;
                for (int i = 0; i < ports.length; i++) {
                    if (port == ports[i]) {
                        samePort = true;
                        break;
                    }
                }
                if (samePort) {
                    continue;
                } else {
                    output.add(new ServerProfile(recentlyProfile.mServerIP,
                            port,
                            recentlyProfile.mProtocol,
                            recentlyProfile.mServerType));
                }
            }
        }
    }


    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    static public synchronized ServerManager getInstance()
    {
        if (instance == null)
        {
            instance = new MultiServerManager();
        }
        return instance;

    }


	/**
	 * Elapsed milliseconds since the save or load are compared against a settings interval. When
	 * only an HTTP endpoint is remembered, the shorter-named NoneTcpRetryInterval applies, so TCP
	 * can be probed again. With nothing remembered the result is always false.
	 */
	@Override
	public final boolean isRecentlyExpired()
	{

		if (recentlyTcpProfile == null && recentlyHttpProfile == null)
            return false;

		long newTimeStamp = System.currentTimeMillis();
		if (null == recentlyTcpProfile)
		{
			return newTimeStamp - this.recentlyTimeStamp >= ConfigManager.getInstance().settingsHandler.getLong("NoneTcpRetryInterval", 0L);
		}
		return newTimeStamp - this.recentlyTimeStamp >= ConfigManager.getInstance().settingsHandler.getLong("UpdateOptimumIpInterval", 0L);
	}

	@Override
	public final boolean saveRecentlyProfile(ServerProfile serverProfile)
	{
        // Server type 7 is never remembered.
        if (serverProfile == null || serverProfile.mServerType == 7) {
            return false;
        }

        // Replaces the address on the caller's own object with the resolved IP, so the caller sees
        // the change.
        final String serverIp = IpAddressHelper.getInstance().resolveIp(serverProfile.mServerIP);
        serverProfile.mServerIP = serverIp;

		boolean isTcp = serverProfile.mProtocol == 1;
		boolean isHttp = serverProfile.mProtocol == 2;

		if (isTcp) {
		    // An identical foreground save returns true without touching storage or the timestamp.
		    // In background the profile is always rewritten and persisted, which also refreshes
		    // the timestamp.
		    if (background || recentlyTcpProfile == null || !recentlyTcpProfile.matches(serverProfile)) {
                recentlyTcpProfile =
                        new ServerProfile(serverProfile.mServerIP, serverProfile.mServerPort,
                                serverProfile.mProxyIP, serverProfile.mPorxyPort, serverProfile.mProtocol,
                                3);
            } else {
		        return true;
            }
        } else if (isHttp) {
            if (background || recentlyHttpProfile == null || !recentlyHttpProfile.matches(serverProfile)) {
                recentlyHttpProfile =
                    new ServerProfile(serverProfile.mServerIP, serverProfile.mServerPort,
                            serverProfile.mProxyIP, serverProfile.mPorxyPort, serverProfile.mProtocol,
                            3);
            } else {
                return true;
            }
        } else {
             // Protocols other than 1 and 2 are not remembered.
             return false;
        }


        // By this point the in-memory profile has already changed, so a missing key only stops the
        // write to storage.
        final String key = getNetworkKey();
        if (key == null) {
            WnsLogger.error(TAG, "save key == null!!!");
            return false;
        }

        WnsLogger.info(TAG, "save key = " + key + ", server profile = " + serverProfile);

        RecentlyServerStore store = new RecentlyServerStore();
        // Loads any existing record for this network and overwrites both protocol entries with the
        // in-memory values, so saving one protocol also rewrites the other.
        RecentlyServerData newData = store.load(key);
        if (newData == null) {
            newData = new RecentlyServerData();
        }
        newData.mRecentlyTcpServerProfile = recentlyTcpProfile;
        newData.mRecentlyHttpServerProfile = recentlyHttpProfile;
        newData.mTimeStamp = System.currentTimeMillis();
        // The in-memory timestamp matches the stored one, which keeps isRecentlyExpired consistent
        // with what loadRecentlyProfiles would read back.
        recentlyTimeStamp = newData.mTimeStamp;
        store.cache.put(key, newData);
        store.save();
        return true;
	}


	/**
	 * Returns the next endpoints to try after failServer fails, or null when there is nothing left
	 * or the network is down. Entries in the returned array can be null once a list runs out,
	 * because nextTcpProfile and nextHttpProfile return null at the end. reason is only logged.
	 */
	@Override
	public final ServerProfile[] getNextServers(ServerProfile failServer, int reason)
	{
        ServerProfile[] servers = null;
		if (failServer == null) {
			WnsLogger.error(TAG, "getNext serverProfile == null!!!");
			return null;
		}

		if (!NetworkUtils.isAvailable()) {
            WnsLogger.error(TAG, "getNext Network is not available!!!");
			return null;
		}

		WnsLogger.info(TAG, "getNext failserver info:" + failServer + ",failReason = " + reason);
		if (failServer.mProtocol == 1)  {
			// Type 3 is the type saveRecentlyProfile stamps on remembered endpoints; when such an
			// endpoint (or type 8) fails, several candidates are returned at once.
			if (failServer.mServerType == 3 || failServer.mServerType == 8) {
				if (recentlyHttpProfile != null) {
					// Example with tcpParallelCount 2: the array holds the next two TCP entries
					// followed by the remembered HTTP endpoint, so it has 3 slots.
					servers = new ServerProfile[tcpParallelCount + 1];
					for (int i = 0; i < tcpParallelCount; i++) {
						servers[i] = nextTcpProfile();
					}
					servers[tcpParallelCount] = recentlyHttpProfile;

					for (int i = 0; i < servers.length; i++) {
					    WnsLogger.info(TAG, "getNext recently tcp failed,and has rencently http server,so try " + tcpParallelCount + "+1, server No." + i + ":" + servers[i]);
                    }

					return servers;
				}

				servers = new ServerProfile[tcpParallelCount + httpParallelCount];
				for (int i = 0; i < tcpParallelCount; i++) {
					servers[i] = nextTcpProfile();
				}
				for (int i = 0; i < httpParallelCount; i++) {
					servers[tcpParallelCount + i] = nextHttpProfile();
				}

                for (int i = 0; i < servers.length; i++) {
                    WnsLogger.info(TAG, "getNext recently tcp failed,and has no rencently http server,so try " + tcpParallelCount + "+" + httpParallelCount + ", server No." + i + ":" + servers[i]);
                }

				return servers;
			} else {
				// After an ordinary TCP failure, one more TCP entry is returned until the cursor
				// reaches the end of the list.
				if (tcpIndex == tcpProfiles.size()) {
					WnsLogger.info(TAG, "getNext no tcp server to try");
					return null;
				} else {
					servers = new ServerProfile[1];
					servers[0] = nextTcpProfile();
                    WnsLogger.info(TAG, "getNext get tcp server," + servers[0]);
					return servers;
				}
			}
		} else if (failServer.mProtocol == 2) {
			if (failServer.mServerType == 3 || failServer.mServerType == 8) {
				servers = new ServerProfile[httpParallelCount];
				for (int i = 0; i < httpParallelCount; i++) {
					servers[i] = nextHttpProfile();
				}

                for (int i = 0; i < servers.length; i++) {
                    WnsLogger.info(TAG, "getNext recently http failed,so try " + httpParallelCount + " http server, server No." + i + ":" + servers[i]);
                }

				return servers;
			} else {
				// On a WAP network the failed HTTP server is tried once more through the current
				// proxy. Setting mProxyIP on failServer itself makes a second failure of the same
				// object skip this branch.
				if (NetworkUtils.isWap() && failServer.mProxyIP == null) {
					// 使用wap代理
					failServer.mProxyIP = Http.Proxy.current.getHost();
					failServer.mPorxyPort = Http.Proxy.current.getPort();
					servers = new ServerProfile[1];
					servers[0] = failServer;
                    WnsLogger.info(TAG, "getNext http server failed,and is wap network,so try  :" + servers[0]);
					return servers;
				} else {
					if (httpIndex == httpProfiles.size()) {
						WnsLogger.info(TAG, "getNext no http server to try");
						return null;
					} else {
                        servers = new ServerProfile[1];
                        servers[0] = nextHttpProfile();
                        WnsLogger.info(TAG, "getNext get http server," + servers[0]);
                        return servers;
					}
				}
			}

		}
		return null;
	}

	/**
	 * Rebuilds both candidate lists and returns the first endpoints to try. In the foreground, a
	 * remembered TCP endpoint is returned alone, or else a remembered HTTP one. Otherwise the
	 * first tcpParallelCount TCP entries are followed by the first httpParallelCount HTTP entries.
	 */
	@Override
	public final ServerProfile[] reset(boolean isBackground)
	{
		WnsLogger.debug(TAG, "[reset] isBackground=%b", isBackground);
		String accessTypeString = NetworkUtils.getAccessPointName();
        // A change of access point name, or of BSSID on the same Wi-Fi, reloads the remembered
        // endpoints and server lists for the new network before the lists are rebuilt.
        if (!lastAccessPoint.equalsIgnoreCase(accessTypeString)) {
            lastAccessPoint = accessTypeString;
            loadRecentlyProfiles();
            loadCarrierServers();
        }else if (NetworkUtils.isWifi()) {
            String bssid = WifiUtil.getBssid();
            if (bssid != null && !bssid.equals(currentIp)) {
                currentIp = WifiUtil.getBssid();
                loadRecentlyProfiles();
                loadCarrierServers();
            }
		}

		// Ports are re-read on every reset, so a changed accPort setting takes effect on the next
		// rebuild.
		loadPorts();

		// 初始化tcp
		tcpProfiles.clear();
		tcpIndex = 0;
		List<ServerProfile> input = new ArrayList<ServerProfile>();
		// serverprofile(address,port,protocol,servertype)

        final String networkName = NetworkUtils.getProvider().getName();
		// On the three named carriers, the carrier servers lead the list. On other Wi-Fi networks
		// the business server, when configured, leads instead with its own port.
		if (networkName != null
				&& (networkName
						.equals(ServiceProvider.CHINA_MOBILE.getName())
						|| networkName
								.equals(ServiceProvider.CHINA_UNICOM.getName()) || networkName
							.equals(ServiceProvider.CHINA_TELECOM.getName()))) {
			for (ConfigServer builtInServer : carrierServers) {
				input.add(new ServerProfile(builtInServer.address, 80, 1,
						1));
			}
		} else if (NetworkUtils.isWifi()) {
			ConfigServer busiServer = ConfigManager.getInstance().busiHandler.getBusiServer();
			if (busiServer != null) {
				input.add(new ServerProfile(busiServer.address,
						busiServer.port, 1, 1));
			}
		}

		// Appended after the leading servers in this order: the default IP as type 4, the CDN IP
		// as type 6 (Wi-Fi only), then the default servers as type 5. buildProfiles drops any
		// repeated IPs.
		input.add(new ServerProfile(defaultIp, 80, 1,
				4));
		if (NetworkUtils.isWifi()) {
			input.add(new ServerProfile(cdnIp, cdnPort, 1,
				6));
		}
		for (ConfigServer server : defaultServers) {
			input.add(new ServerProfile(server.address, 80, 1,
					5));
		}
		// The lists are built with the background flag left by the previous reset, because the
		// flag is updated only after both lists exist.
		addTcpProfiles(input);

        // 初始化http
        refreshHttpProfiles();

        this.background = isBackground;
        if (!this.background) {
            // Taking the remembered endpoints out of the lists keeps later getNextServers calls
            // from retrying them.
            removeRecentlyProfiles();

            if (recentlyTcpProfile != null) {
                ServerProfile[] result = new ServerProfile[1];
                result[0] = recentlyTcpProfile;
                WnsLogger.info(TAG, "reset isBackGroud = " + isBackground
                        + ",has recently tcp server" + recentlyTcpProfile);
                return result;
            }

            if (recentlyHttpProfile != null) {
                ServerProfile[] result = new ServerProfile[1];
                result[0] = recentlyHttpProfile;
                WnsLogger.info(TAG, "reset isBackGroud = "
                        + isBackground
                        + ",has recently http server" + recentlyHttpProfile);
                return result;
            }

        }

		// 没有通道缓存，按并发数取前几个tcp和http server
		ServerProfile[] servers = new ServerProfile[tcpParallelCount
				+ httpParallelCount];

		for (int i = 0; i < tcpParallelCount; ++i) {
			// List.get throws IndexOutOfBoundsException if a list holds fewer entries than its
			// parallel count.
			servers[i] = tcpProfiles.get(tcpIndex++);
		}

		for (int i = 0; i < httpParallelCount; ++i) {
			servers[tcpParallelCount + i] = httpProfiles.get(httpIndex++);
		}

        for (int i = 0; i < servers.length; i++) {
			WnsLogger.info(TAG, "reset isBackGroud = " + isBackground + ",has no recently server," +
                    "so try " + tcpParallelCount + "+" + httpParallelCount
                    + ",server No." + i + ":" + servers[i]);
        }



        return servers;
	}

	/**
	 * Rebuilds only the TCP list, with the same inputs and order that reset uses, and rewinds
	 * tcpIndex.
	 */
	private void refreshTcpProfiles() {
        tcpProfiles.clear();
        tcpIndex = 0;
        List<ServerProfile> input = new ArrayList<ServerProfile>();
        // serverprofile(address,port,protocol,servertype)

        final String networkName = NetworkUtils.getProvider().getName();
        if (networkName != null
                && (networkName
                .equals(ServiceProvider.CHINA_MOBILE.getName())
                || networkName
                .equals(ServiceProvider.CHINA_UNICOM.getName()) || networkName
                .equals(ServiceProvider.CHINA_TELECOM.getName()))) {
            for (ConfigServer builtInServer : carrierServers) {
                input.add(new ServerProfile(builtInServer.address, 80, 1,
                        1));
            }
        } else if (NetworkUtils.isWifi()) {
            ConfigServer busiServer = ConfigManager.getInstance().busiHandler.getBusiServer();
            if (busiServer != null) {
                input.add(new ServerProfile(busiServer.address,
                        busiServer.port, 1, 1));
            }
        }

        input.add(new ServerProfile(defaultIp, 80, 1,
                4));
        if (NetworkUtils.isWifi()) {
            input.add(new ServerProfile(cdnIp, cdnPort, 1,
                6));
        }
        for (ConfigServer server : defaultServers) {
            input.add(new ServerProfile(server.address, 80, 1,
                    5));
        }
        addTcpProfiles(input);

    }

	/**
	 * Same inputs as the TCP list but with protocol 2; addHttpProfiles applies the HTTP ports and
	 * retry window. httpIndex is rewound.
	 */
	private void refreshHttpProfiles() {
		// 初始化http
		httpProfiles.clear();
		httpIndex = 0;
		List<ServerProfile> profiles = new ArrayList<ServerProfile>();
		final String networkName = NetworkUtils.getProvider().getName();
		if (networkName != null
				&& (networkName
						.equals(ServiceProvider.CHINA_MOBILE.getName())
						|| networkName
								.equals(ServiceProvider.CHINA_UNICOM.getName()) || networkName
							.equals(ServiceProvider.CHINA_TELECOM.getName()))) {
			for (ConfigServer builtInServer : carrierServers) {
				profiles.add(new ServerProfile(builtInServer.address, 80, 2,
						1));
			}
        } else if (NetworkUtils.isWifi()) {
            // 非三大运营商网络的wifi下, 支持指定http server
            final ConfigServer busiServer = ConfigManager.getInstance().busiHandler.getBusiServer();
            if (busiServer != null) {
                profiles.add(new ServerProfile(busiServer.address, busiServer.port, 2, 1));
            }
        }

		profiles.add(new ServerProfile(defaultIp, 80, 2,
				4));
        if (NetworkUtils.isWifi()) {
            profiles.add(new ServerProfile(cdnIp, cdnPort, 2,
                    6));
        }
		for (ConfigServer server : defaultServers) {
			profiles.add(new ServerProfile(server.address, 80, 2,
					5));
		}
		addHttpProfiles(profiles);
	}

	/**
	 * Removes only the first matching entry from each list; the protocol checks guard against a
	 * remembered profile stored under the wrong field.
	 */
	private void removeRecentlyProfiles() {
		// 首先删除最后成功的通道
		if (recentlyTcpProfile != null && recentlyTcpProfile.mProtocol == 1) {
			for (int i = 0; i < tcpProfiles.size(); i++) {
				if (recentlyTcpProfile.matches(tcpProfiles.get(i))) {
					tcpProfiles.remove(i);
					break;
				}
			}
		}

        if (recentlyHttpProfile != null
                && recentlyHttpProfile.mProtocol == 2) {
            for (int i = 0; i < httpProfiles.size(); i++) {
                if (recentlyHttpProfile
                        .matches(httpProfiles.get(i))) {
                    httpProfiles.remove(i);
                    break;
                }
            }
        }
	}

    /**
     * When configuration returns an empty list, a single CDN-IP entry on port 80 is used instead,
     * so the lists read by reset are never empty.
     */
    private void loadCarrierServers()
    {
        List<ConfigServer> configCarrierServers = ConfigManager.getInstance().busiHandler.getCarrierServers();
        if (!configCarrierServers.isEmpty())
        {
            carrierServers = configCarrierServers;
        }
        else
        {
            carrierServers = new ArrayList<ConfigServer>();
            carrierServers.add(new ConfigServer(ConfigHelper.getCdnIp(),
                                                80,
                                                1,
                                                Operator.CMCT.operatorCode()));
        }
        
        List<ConfigServer> configDefaultServers = ConfigManager.getInstance().busiHandler.getDefaultServers();
        if (!configDefaultServers.isEmpty())
        {
            defaultServers = configDefaultServers;
        }
        else
        {
            defaultServers = new ArrayList<ConfigServer>();
            defaultServers.add(new ConfigServer(ConfigHelper.getCdnIp(),
                                                80,
                                                0,
                                                Operator.CMCT.operatorCode()));
        }
    }

    /**
     * Builds the storage key for the current network from the APN name on mobile, the BSSID on
     * Wi-Fi, or a fixed string on Ethernet. It returns null for any other network type.
     */
    private static String getNetworkKey () {
        String key = null;
        if (NetworkUtils.isMobile()) {
            key = NetworkUtils.getApnName();
        } else if (NetworkUtils.isWifi()) {
            key = WifiUtil.getBssid();
        } else if (NetworkUtils.isEthernet()) {
            key = "ethernet";
        } else {
            WnsLogger.info(TAG, "Network("+ NetworkUtils.getNetworkType() +") is unkown,so donot save recently IP");
        }

        // This all-zero BSSID value gives null, so nothing is saved or loaded under it.
        if ("00:00:00:00:00:00".equals(key)) {
            key = null;
        }
        return key;
    }
    /**
     * Clears both remembered endpoints first, so a network with no key or no stored record starts
     * with nothing remembered.
     */
    private void loadRecentlyProfiles() {
        recentlyTcpProfile = null;
        recentlyHttpProfile = null;

        final String key = getNetworkKey();
        if (key == null) {
            WnsLogger.error(TAG, "updateRecentlyServerProfile key == null!!!");
            return;
        }

        WnsLogger.info(TAG, "updateRecentlyServerProfile key = " + key);
        RecentlyServerStore store = new RecentlyServerStore();
        RecentlyServerData newData = store.load(key);
        if (newData != null) {
            recentlyTcpProfile = newData.mRecentlyTcpServerProfile;
            recentlyHttpProfile = newData.mRecentlyHttpServerProfile;
            recentlyTimeStamp = newData.mTimeStamp;
        }
    }



    private void loadPorts() {
        boolean parseResult = true;
        // accPort is a comma-separated list of port numbers. If the setting is absent, the ports
        // from the previous load are kept.
        String serversStr = (String) ConfigManager.getInstance().settingsHandler.getValue("accPort", null);
        if (serversStr != null) {
            String[] serversStrs = null;
            try {
                serversStrs = serversStr.split(",");
            } catch (PatternSyntaxException e) {
                parseResult = false;
            }
            if (serversStrs != null) {
                accessPorts = new int[serversStrs.length];
                int index = 0;
                for (String str : serversStrs) {
                    try {
                        accessPorts[index] = Integer.parseInt(str);
                        index++;
                    } catch (NumberFormatException e) {
                        parseResult = false;
                        break;
                    }
                }
            }
        }

        // The fallback covers all four preferred TCP and HTTP ports, so the extra-port section of
        // buildProfiles adds nothing in that case.
        if (accessPorts == null || accessPorts.length <= 0 || !parseResult) {
            accessPorts = new int[4];
            accessPorts[0] = 80;
            accessPorts[1] = 443;
            accessPorts[2] = 8080;
            accessPorts[3] = 14000;
        }
        cdnPort = (int) ConfigManager.getInstance().settingsHandler.getLong("CdnPort", 0L);
    }


    /**
     * Returns the entry at tcpIndex and advances the cursor, or null once the list is used up. It
     * never wraps around.
     */
    private ServerProfile nextTcpProfile()
    {
        if (tcpIndex == tcpProfiles.size())
        {
            return null;
        }
        else
        {
            return tcpProfiles.get(tcpIndex++);
        }
    }

    /**
     * Same as nextTcpProfile, but for httpProfiles and httpIndex.
     */
    private ServerProfile nextHttpProfile()
    {
        if (httpIndex == httpProfiles.size())
        {
            return null;
        }
        else
        {
            return httpProfiles.get(httpIndex++);
        }

    }


}
