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

	private static String callCmd(String paramString1, String paramString2) {
		String result = null;
		Process localProcess = null;
		try {
			localProcess = Runtime.getRuntime().exec(paramString1);
			BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
			while (true) {
				String str = localBufferedReader.readLine();
				if (str == null) {
					return result;
				}
				if (str.contains(paramString2)) {
					result = str;
					return result;
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (localProcess != null) {
				localProcess.destroy();
			}
		}
		return "0";
	}

	public static boolean checkNetWorkStatus(Context paramContext) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localObject = connectivitymanager.getActiveNetworkInfo();
		if (localObject == null) {
			return false;
		} else {

			if (localObject != null && localObject.isAvailable()) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static String getLocalIpAddress(Context paramContext) {
		String ip = "0";
		try {
			WifiManager localObject = (WifiManager) paramContext.getSystemService("wifi");

			if (localObject.isWifiEnabled()) {
				int ipAddress = localObject.getConnectionInfo().getIpAddress();
				ip = (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "." + (0xFF & ipAddress >> 16) + "." + (0xFF & ipAddress >> 24);
			} else {
				for (Enumeration<NetworkInterface> localEnumeration = NetworkInterface.getNetworkInterfaces(); localEnumeration.hasMoreElements();) {
					NetworkInterface networkInterface = localEnumeration.nextElement();
					Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();

					while (inetAddresses.hasMoreElements()) {
						InetAddress localInetAddress = inetAddresses.nextElement();
						if (!localInetAddress.isLoopbackAddress() && (localInetAddress instanceof Inet4Address)) {
							return localInetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException localSocketException) {
			Log.e("MacAndIPAddress", localSocketException.toString());
		}
		return ip;
	}

	public static String getLocalMacAddress(Context paramContext) {
		WifiManager localWifiManager = (WifiManager) paramContext.getSystemService("wifi");
		String macAddress = "0";
		if (localWifiManager.isWifiEnabled()) {
			macAddress = localWifiManager.getConnectionInfo().getMacAddress();
		} else {
			macAddress = getLocalMacAddressFromBusybox();
			if ((macAddress == null) || ("".equals(macAddress))) {
				macAddress = "0";
			}
		}
		return macAddress;
	}

	private static String getLocalMacAddressFromBusybox() {
		String str = callCmd("busybox ifconfig", "HWaddr");
		if (str == null) {
			str = "0";
		} else if ((str.length() > 0) && (str.contains("HWaddr"))) {
			return str.substring(6 + str.indexOf("HWaddr"), -1 + str.length());
		}
		return str;
	}

	public static String getNetworkType(Context paramContext) {
		String mNetWorkType = "";
		ConnectivityManager manager = (ConnectivityManager) paramContext.getSystemService("connectivity");
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isConnected())) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = "WIFI";
			} else if (type.equalsIgnoreCase("MOBILE")){
				String mProxyHost = Proxy.getDefaultHost();
				if ((mProxyHost != null) && (!"".equals(mProxyHost))) {
					mNetWorkType = "WAP";
				} else {
					boolean isFastMobileNetwork = isFastMobileNetwork(paramContext);
					if (isFastMobileNetwork) {
						mNetWorkType = "3G";
					} else {
						mNetWorkType = "2G";
					}
				}
			}
		}
		return mNetWorkType;
	}

	private static boolean isFastMobileNetwork(Context paramContext) {
		TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
		switch (localTelephonyManager.getNetworkType()) {
		case 6:
			return true;
		case 13:
			return true;
		case 10:
			return true;
		case 12:
			return true;
		case 5:
			return true;
		case 3:
			return true;
		case 14:
			return true;
		case 8:
			return true;
		case 9:
			return true;
		case 15:
			return true;
		case 0:
			return false;
		default:
			return false;
		case 4:
			return false;
		case 1:
			return false;
		case 2:
			return false;
		case 7:
			return false;
		case 11:
			return false;
		}
	}
}
