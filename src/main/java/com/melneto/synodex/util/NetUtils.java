/*
 * Collects network details as strings for the order request: a connection-type label, an IPv4
 * address and a MAC address, plus a plain availability check. Address lookups fall back to "0".
 * When Wi-Fi is enabled, both addresses come from WifiManager. Otherwise the IP comes from the
 * network interfaces and the MAC from the output of "busybox ifconfig", read through callCmd.
 */
package com.melneto.synodex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 
 *  获取网络状态
 *
 */
public class NetUtils {
	public static final String NETWORKTYPE_WAP = "WAP";
	public static final String NETWORKTYPE_2G = "2G";
	public static final String NETWORKTYPE_3G = "3G";
	public static final String NETWORKTYPE_INVALID = "";
	public static final String NETWORKTYPE_WIFI = "WIFI";

	/**
	 * Returns the first output line that contains filter, null when the output ends without one,
	 * and "0" if running or reading the command throws; the process is destroyed in every case.
	 */
	private static String callCmd(String cmd, String filter) {
		String result = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					return result;
				}
				if (line.contains(filter)) {
					result = line;
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return "0";
	}

	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivitymanager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		} else {

			// Returns true only for an active network that reports itself available.
			if (networkInfo != null && networkInfo.isAvailable()) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static String getLocalIpAddress(Context context) {
		String ip = "0";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			if (wifiManager.isWifiEnabled()) {
				int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
				ip = (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "." + (0xFF & ipAddress >> 16) + "." + (0xFF & ipAddress >> 24);
			} else {
				// Takes the first non-loopback IPv4 address of any interface; if none is found,
				// the result stays "0".
				for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
					NetworkInterface networkInterface = interfaces.nextElement();
					Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();

					while (inetAddresses.hasMoreElements()) {
						InetAddress inetAddress = inetAddresses.nextElement();
						if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException e) {
			Log.e("MacAndIPAddress", e.toString());
		}
		return ip;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = "0";
		if (wifiManager.isWifiEnabled()) {
			macAddress = wifiManager.getConnectionInfo().getMacAddress();
		} else {
			macAddress = getLocalMacAddressFromBusybox();
			// A null or empty result from the busybox path becomes "0".
			if ((macAddress == null) || ("".equals(macAddress))) {
				macAddress = "0";
			}
		}
		return macAddress;
	}

	private static String getLocalMacAddressFromBusybox() {
		String str = callCmd("busybox ifconfig", "HWaddr");
		// No matching line (null) becomes "0"; a "0" from a failed command has no "HWaddr" and is
		// returned unchanged.
		if (str == null) {
			str = "0";
		} else if ((str.length() > 0) && (str.contains("HWaddr"))) {
			// Keeps the text after "HWaddr" minus the line's final character: for "eth0 HWaddr
			// 00:11:22:33:44:55 " the result is " 00:11:22:33:44:55".
			return str.substring(6 + str.indexOf("HWaddr"), -1 + str.length());
		}
		return str;
	}

	/**
	 * Empty when nothing is connected or the type is neither WIFI nor MOBILE; a mobile link with a
	 * default proxy host counts as WAP, and otherwise isFastMobileNetwork picks 3G or 2G.
	 */
	public static String getNetworkType(Context context) {
		String networkType = NETWORKTYPE_INVALID;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isConnected())) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				networkType = NETWORKTYPE_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")){
				String proxyHost = Proxy.getDefaultHost();
				if ((proxyHost != null) && (!"".equals(proxyHost))) {
					networkType = NETWORKTYPE_WAP;
				} else {
					boolean isFastMobileNetwork = isFastMobileNetwork(context);
					if (isFastMobileNetwork) {
						networkType = NETWORKTYPE_3G;
					} else {
						networkType = NETWORKTYPE_2G;
					}
				}
			}
		}
		return networkType;
	}

	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// EVDO, UMTS, the HSPA family, LTE and eHRPD count as fast; CDMA, GPRS, EDGE, 1xRTT, iDEN,
		// unknown and any unlisted type count as slow, and the position of the default label among
		// the cases does not change this.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		}
	}
}
