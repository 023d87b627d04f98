/*
 * Keeps an ordered, duplicate-free set of DNS server addresses. The singleton's constructor
 * registers a network callback that replaces the whole set with a network's DNS servers whenever
 * its link properties change. getDnsServerList fills an empty set from the net.dns1 and net.dns2
 * system properties and returns a copy. Global.getContext() must supply a context when the
 * singleton is first created.
 */
package com.tencent.qqmusic.module.common.network.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkRequest;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.os.PropertyUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DnsServerManager {
    public static final String TAG = "DnsServerManager";
    public static final String SOURCE_NETWORK_REQUEST = "NetworkRequest";
    public static final String SOURCE_WIFI = "Wifi";
    public static final String SOURCE_SYSTEM = "System";
    public static final String DEFAULT_ADDRESS = "0.0.0.0";
    public static final int TIMEOUT_MILLIS = 2000;
    public final Set<String> dnsServers = new LinkedHashSet<>();

    public final boolean addDnsServer(String address, String source) {
        if (isValidAddress(address)) {
            Log.i(TAG, "add " + address + " by" + source);
            dnsServers.add(address);
            return true;
        } else {
            Log.i(TAG, "error " + address + " by " + source);
            return false;
        }
    }

    public static boolean isValidAddress(String address) {
        return !TextUtils.isEmpty(address) && !address.equals(DEFAULT_ADDRESS);
    }

    public static String intToIp(int address) {
        return (address & 0xFF) +
                "." + ((address >> 8) & 0xFF) +
                "." + ((address >> 16) & 0xFF) +
                "." + ((address >> 24) & 0xFF);
    }

    public List<String> getDnsServerList() {
        synchronized (dnsServers) {
            // System properties are read only while the set is empty. Once a network callback has
            // filled it, those servers are used instead.
            if (dnsServers.isEmpty()) {
                loadSystemDns();
            }
            return new ArrayList<>(dnsServers);
        }
    }

    public final void loadSystemDns() {
        addDnsServer(PropertyUtils.getProperty("net.dns1", DEFAULT_ADDRESS, TIMEOUT_MILLIS), SOURCE_SYSTEM);
        addDnsServer(PropertyUtils.getProperty("net.dns2", DEFAULT_ADDRESS, TIMEOUT_MILLIS), SOURCE_SYSTEM);
    }

    public final void registerNetworkListener() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        connectivityManager.registerNetworkCallback(networkRequest, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                synchronized (dnsServers) {
                    // Clearing first means the last network to report replaces earlier entries. If
                    // it lists no servers, the set stays empty and the next getDnsServerList
                    // reloads the system properties.
                    dnsServers.clear();
                    Log.i(TAG, "clear set dns");
                    List<InetAddress> list = linkProperties.getDnsServers();
                    for (InetAddress address : list) {
                        addDnsServer(address.getHostAddress(), SOURCE_NETWORK_REQUEST);
                    }
                }
            }
        });
    }

    private DnsServerManager() {
        registerNetworkListener();
    }

    public static final class InstanceHolder {
        public static final DnsServerManager INSTANCE = new DnsServerManager();

        public static DnsServerManager getInstance() {
            return INSTANCE;
        }
    }

    public static DnsServerManager getInstance() {
        return InstanceHolder.getInstance();
    }
}
