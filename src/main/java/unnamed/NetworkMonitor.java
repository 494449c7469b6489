/*
 * Answers connection questions by asking the system ConnectivityManager afresh on every call, so
 * nothing is cached and results follow the live network. getActive fetches the active network
 * info, typeOf turns it into a NetworkType, and every other query is built on those two. Many
 * public methods are plain aliases of isConnected, isWifi, getNetworkType or getCurrentNetwork.
 * The singleton holds only the application context.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Reads the current connection from ConnectivityManager on each call: whether there is one,
 * Wi-Fi or mobile, the mobile access point (WAP access points go through a proxy) and its speed
 * class. Snapshots are ActionInfo: name is the APN, label and statusCode the proxy host and port
 * (-1 for none), extra the operator code.
 */
public class NetworkMonitor {

	private static NetworkMonitor instance;

	private final Context context;

	private NetworkMonitor(Context context) {
		this.context = context;
	}

	public static synchronized NetworkMonitor getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new NetworkMonitor(app != null ? app : context);
		}
		return instance;
	}

	private NetworkInfo getActive() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Any runtime exception from the system service is logged and treated as no active
			// network, which typeOf maps to NONE.
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (RuntimeException e) {
			Logger.logException(e);
			return null;
		}
	}

	private static NetworkType typeOf(NetworkInfo ni) {
		// Checked first, so a network that exists but is not connected is NONE whatever its type.
		if (ni == null || !ni.isConnected()) {
			return NetworkType.NONE;
		}
		if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.WIFI;
		}
		if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetworkType.OTHER;
		}
		// Lower-cased with a fixed locale so the prefix tests below match whatever the device
		// language; a missing APN becomes empty and falls through to NET.
		String apn = ni.getExtraInfo() == null ? "" : ni.getExtraInfo().toLowerCase(Locale.ENGLISH);
		// These are prefix tests on the lower-cased name, so CMWAP and cmwap2 both give CMWAP, and
		// both uniwap and 3gwap give UNIWAP.
		if (apn.startsWith("cmwap")) {
			return NetworkType.CMWAP;
		}
		if (apn.startsWith("ctwap")) {
			return NetworkType.CTWAP;
		}
		if (apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
			return NetworkType.UNIWAP;
		}
		return NetworkType.NET;
	}

	public boolean isConnected() {
		NetworkInfo ni = getActive();
		return ni != null && ni.isConnected();
	}

	public boolean isAvailable() {
		return isConnected();
	}

	public boolean isNetworkAvailable() {
		return isConnected();
	}

	public boolean isWifi() {
		return getNetworkType() == NetworkType.WIFI;
	}

	public boolean isWifiAvailable() {
		return isWifi();
	}

	public boolean isWifiConnected() {
		return isWifi();
	}

	public NetworkType getNetworkType() {
		return typeOf(getActive());
	}

	public NetworkType getNetworkStatus() {
		return getNetworkType();
	}

	public String getNetworkName() {
		return getNetworkType().name();
	}

	/**
	 * "1" on a WAP access point, else "0".
	 */
	public String getWapFlag() {
		NetworkType type = getNetworkType();
		return type == NetworkType.CMWAP || type == NetworkType.CTWAP || type == NetworkType.UNIWAP ? "1" : "0";
	}

	/**
	 * Wi-Fi, or a mobile connection of the 3G class or faster.
	 */
	public boolean isFastNetwork() {
		NetworkInfo ni = getActive();
		NetworkType type = typeOf(ni);
		if (type == NetworkType.WIFI) {
			return true;
		}
		if (type == NetworkType.NONE || type == NetworkType.OTHER) {
			return false;
		}
		// ni is non-null here, since a null info maps to NONE, which has already returned false.
		switch (ni.getSubtype()) {
		// UMTS and later radio types count as fast; older ones such as GPRS, EDGE and CDMA fall to
		// default and give false.
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Never null; without a connection the type is NONE.
	 */
	public ActionInfo getCurrentNetwork() {
		NetworkInfo ni = getActive();
		NetworkType type = typeOf(ni);
		ActionInfo info = new ActionInfo();
		info.setType(type);
		// Without network info the type name is the enum name, NONE.
		info.setTypeName(ni == null ? type.name() : ni.getTypeName());
		info.setName(ni == null || ni.getExtraInfo() == null ? "" : ni.getExtraInfo());
		String host = null;
		int port = -1;
		// The proxy is only read for mobile or other connections; on Wi-Fi or with no connection,
		// host stays null.
		if (type != NetworkType.WIFI && type != NetworkType.NONE) {
			host = Proxy.getDefaultHost();
			port = Proxy.getDefaultPort();
		}
		info.setLabel(host == null ? "" : host);
		// statusCode holds the proxy port only when a host exists, else -1.
		info.setStatusCode(host == null ? -1 : port);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		// The operator code is empty when there is no telephony service or it reports none.
		info.setExtra(operator == null ? "" : operator);
		return info;
	}

	public ActionInfo getNetInfo() {
		return getCurrentNetwork();
	}

	public ActionInfo getNetworkState() {
		return getCurrentNetwork();
	}

	public ActionInfo getConnectionInfo() {
		return getCurrentNetwork();
	}

	public ActionInfo getCurrentInfo() {
		return getCurrentNetwork();
	}
}
