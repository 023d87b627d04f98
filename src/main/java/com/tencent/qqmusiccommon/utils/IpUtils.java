package com.tencent.qqmusiccommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class IpUtils
{
    private static final String portSuffix = ":8080";
    private static final String httpPrefix = "http://";
    private static final String logTag = "IpUtils";
    
    private static String getEthernetIp() {
        Enumeration<NetworkInterface> networkInterfaces = null;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        }
        catch (SocketException cause) {
            Logger.error("IpUtils", "getEtherNetIP: SocketException", cause);
        }
        if (networkInterfaces != null) {
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface == null) {
                    Logger.warning("IpUtils", "getEtherNetIP return 0.0.0.0 case intf = null");
                    return "0.0.0.0";
                }
                Enumeration<InetAddress> enumeration = networkInterface.getInetAddresses();
                if (enumeration == null) {
                    Logger.warning("IpUtils", "getEtherNetIP return 0.0.0.0 case enumIpAddr = null");
                    return "0.0.0.0";
                }
                while (enumeration.hasMoreElements()) {
                    InetAddress inetAddress = enumeration.nextElement();
                    if (inetAddress == null) {
                        Logger.warning("IpUtils", "getEtherNetIP return 0.0.0.0 case inetAddress = null");
                        return "0.0.0.0";
                    }
                    if (! inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } else {
            Logger.warning("IpUtils", "getEtherNetIP return 0.0.0.0 case en = null");
            return "0.0.0.0";
        }
        return "0.0.0.0";
    }
    
    private static String intToIp(int i) {
           return (i & 0xFF) + "." + 
				    ((i >> 8) & 0xFF) + "." + 
					((i >> 16) & 0xFF) + "." + 
					(i >> 24 & 0xFF);
    }
    
	private static String getNetworkIp(Context context) {
        String ip = "0.0.0.0";
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity_manager == null) {
            return ip;
        }
        NetworkInfo networkinfo = connectivity_manager.getActiveNetworkInfo();
        // With no active network, the Wi-Fi address is still tried.
        if (networkinfo == null) {
            Logger.warning(logTag, "info == null ");
            return getWifiIp(context);
        }
        int type = networkinfo.getType();
        if (type == 9) { // ethernet
            ip = getEthernetIp();
            Logger.warning("IpUtils", "ip 9： " + ip);
        } else if (type == 1) {
            ip = getWifiIp(context);
            Logger.warning("IpUtils", "ip 1： " + ip);
        }
        return ip;
    }
    
    private static String getWifiIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
        if (wifiManager == null) {
            Logger.warning("IpUtils", "getWifiIP return null case wifiManager = null");
            return "0.0.0.0";
        }
        WifiInfo mWifi = wifiManager.getConnectionInfo();
        if (mWifi == null) {
            Logger.warning("IpUtils", "getWifiIP return null case wifiInfo = null");
            return "0.0.0.0";
        }
        return intToIp(mWifi.getIpAddress());
    }
}
