/*
 * Static lookups with no shared state. Each method asks the platform (Build, TelephonyManager,
 * WifiManager, Settings.Secure, PackageManager, StatFs) or a /proc file, and turns failures into
 * "", 0, null or false instead of throwing; readSourceInfo is the exception and throws
 * IOException. Several public methods are aliases of others (getProperty, getPnsf, getResolutions,
 * getAvailableBytes, getFreeSpace() and isSupported), so either name gives the same result.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Static facts about the device: identifiers, system properties, storage and memory, screen,
 * installed packages and what the platform supports. Identifiers the app may not read come back
 * empty.
 */
public class DeviceInfo {

	/**
	 * The limit that checkRoot hands to executeWithTimeout.
	 */
	private static final long ROOT_CHECK_TIMEOUT = 10000L;

	// system properties

	public static String getSystemProperty(String key) {
		// SystemProperties is reached by reflection. Any failure, including a missing class or
		// method, is logged and gives "".
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// The default argument "" is also what an unset key returns.
			return (String) get.invoke(null, key, "");
		} catch (Exception e) {
			Logger.logException(e);
			return "";
		}
	}

	public static String getProperty(String key) {
		return getSystemProperty(key);
	}

	// identifiers

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			// A null telephony service or a null id both give "". A SecurityException from a
			// missing permission is a RuntimeException, so it is caught below and also gives "".
			return tm == null ? "" : orEmpty(tm.getDeviceId());
		} catch (RuntimeException e) {
			Logger.logException(e);
			return "";
		}
	}

	/**
	 * The IMEI, or the Android id where the IMEI cannot be read.
	 */
	public static String getDeviceId(Context context) {
		String id = getImei(context);
		// An empty IMEI, for example with no telephony or no permission, falls back to ANDROID_ID,
		// which becomes "" when null.
		if (id.length() == 0) {
			id = orEmpty(Secure.getString(context.getContentResolver(), Secure.ANDROID_ID));
		}
		return id;
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			return tm == null ? "" : orEmpty(tm.getSubscriberId());
		} catch (RuntimeException e) {
			Logger.logException(e);
			return "";
		}
	}

	public static String getIccid(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			return tm == null ? "" : orEmpty(tm.getSimSerialNumber());
		} catch (RuntimeException e) {
			Logger.logException(e);
			return "";
		}
	}

	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			return tm == null ? "" : orEmpty(tm.getLine1Number());
		} catch (RuntimeException e) {
			Logger.logException(e);
			return "";
		}
	}

	/**
	 * The SIM the phone number is resolved for.
	 */
	public static String getPnsf(Context context) {
		// Returns exactly the value of getImsi.
		return getImsi(context);
	}

	public static String getSsn(Context context) {
		String serial = Build.SERIAL;
		// An empty, null or Build.UNKNOWN serial falls back to ANDROID_ID, in the same way as
		// getDeviceId.
		if (serial == null || serial.length() == 0 || Build.UNKNOWN.equals(serial)) {
			serial = orEmpty(Secure.getString(context.getContentResolver(), Secure.ANDROID_ID));
		}
		return serial;
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			// Gives "" when there is no wifi service or no connection info.
			return info == null ? "" : orEmpty(info.getMacAddress());
		} catch (RuntimeException e) {
			Logger.logException(e);
			return "";
		}
	}

	// build

	public static String getAbi() {
		// Takes the first entry of SUPPORTED_ABIS, and uses CPU_ABI when that array is null or
		// empty.
		return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
	}

	public static String getRom() {
		return orEmpty(Build.DISPLAY);
	}

	public static int getSdkValue() {
		return Build.VERSION.SDK_INT;
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * The "Hardware" line of /proc/cpuinfo, else its first "model name" or "Processor" line.
	 */
	public static String getCpuName() {
		String name = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines without a colon, such as blank separator lines, are skipped.
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				// A Hardware line is returned as soon as it is seen, even after a model name was
				// stored. Otherwise only the first model name or Processor value is kept. For
				// example, "Processor : A" followed by "Hardware : B" gives "B".
				if ("Hardware".equals(key)) {
					return value;
				}
				if (name.length() == 0 && ("model name".equals(key) || "Processor".equals(key))) {
					name = value;
				}
			}
		} catch (IOException e) {
			Logger.logException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.logException(e);
				}
			}
		}
		return name;
	}

	/**
	 * Total memory in MB, from /proc/meminfo; 0 when it cannot be read.
	 */
	public static int getMemorySize() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					// For example, "MemTotal:  1921456 kB" keeps the digits 1921456, and dividing
					// by 1024 gives 1876 MB. A line without digits throws NumberFormatException,
					// which gives 0.
					String kb = line.substring(9).replaceAll("[^0-9]", "");
					return (int) (Long.parseLong(kb) / 1024);
				}
			}
		} catch (IOException e) {
			Logger.logException(e);
		} catch (NumberFormatException e) {
			Logger.logException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.logException(e);
				}
			}
		}
		return 0;
	}

	// screen, as "width*height"

	private static String resolution(DisplayMetrics dm) {
		// The smaller side comes first, so portrait and landscape both give, for example,
		// "1080*1920".
		int w = Math.min(dm.widthPixels, dm.heightPixels);
		int h = Math.max(dm.widthPixels, dm.heightPixels);
		return w + "*" + h;
	}

	public static String getResolution() {
		// Uses the system resources, so no Context is needed; the overload below uses the given
		// context's metrics instead.
		return resolution(Resources.getSystem().getDisplayMetrics());
	}

	public static String getResolution(Context context) {
		return resolution(context.getResources().getDisplayMetrics());
	}

	public static String getResolutions(Context context) {
		return getResolution(context);
	}

	// storage

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isExternalStorageWritable() {
		File dir = Environment.getExternalStorageDirectory();
		// Being mounted is not enough; the directory must also be writable by this process.
		return isSdCardAvailable() && dir != null && dir.canWrite();
	}

	/**
	 * Bytes free to the app in the file system holding path (or its nearest existing parent);
	 * 0 when there is none.
	 */
	public static long getFreeSpace(String path) {
		if (path == null) {
			return 0L;
		}
		File dir = new File(path);
		// Walks up to the nearest existing ancestor, so a folder not created yet reports the space
		// of its parent. A relative path with no existing ancestor ends at null and gives 0.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		if (dir == null) {
			return 0L;
		}
		try {
			StatFs stat = new StatFs(dir.getPath());
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			Logger.logException(e);
			return 0L;
		}
	}

	public static long getAvailableBytes(String path) {
		return getFreeSpace(path);
	}

	public static long getExternalFreeSpace() {
		return isSdCardAvailable() ? getFreeSpace(Environment.getExternalStorageDirectory().getPath()) : 0L;
	}

	public static long getFreeSpace() {
		return getExternalFreeSpace();
	}

	// packages

	public static boolean isUserApp(PackageInfo pi) {
		// A missing applicationInfo counts as flags 0, that is, as a user app.
		int flags = pi.applicationInfo == null ? 0 : pi.applicationInfo.flags;
		// Non-system apps and updated system apps count as user apps; only a system app that has
		// not been updated returns false.
		return (flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// GET_SIGNATURES is requested so readSignature can use this PackageInfo. A package
			// that is not installed gives null.
			return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * MD5 of the installed package's first signing certificate, or null.
	 */
	public static String readSignature(Context context, String packageName) {
		PackageInfo pi = getPackageInfo(context, packageName);
		if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
			return null;
		}
		// Only the first signature is hashed, even when the package has several.
		Signature sig = pi.signatures[0];
		return HashUtil.md5(sig.toByteArray());
	}

	/**
	 * MD5 of the first signing certificate of the APK file at apkPath, in the form
	 * readSignature gives; null for an unsigned file.
	 */
	public static String readSourceInfo(String apkPath) throws IOException {
		// JarFile(String) opens the file with verification on, which is what lets getCertificates
		// return certificates after an entry has been read.
		JarFile jar = new JarFile(apkPath);
		try {
			byte[] buf = new byte[8192];
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				// Directories and signature files under META-INF are skipped, so the first content
				// entry decides the result.
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				// Certificates are known only after the entry has been read to the end.
				InputStream in = jar.getInputStream(entry);
				try {
					// The bytes read are discarded; only the reading itself matters.
					while (in.read(buf) != -1) {
					}
				} finally {
					in.close();
				}
				Certificate[] certs = entry.getCertificates();
				if (certs != null && certs.length > 0) {
					return HashUtil.md5(certs[0].getEncoded());
				}
				// Only the first content entry is examined: if it has no certificate, the whole
				// file counts as unsigned.
				return null;
			}
			return null;
		} catch (java.security.cert.CertificateEncodingException e) {
			// An encoding failure is rethrown as IOException, so callers handle a single checked
			// type.
			throw new IOException(e.toString());
		} finally {
			jar.close();
		}
	}

	/**
	 * Resources of the APK file at apkPath, or null when it cannot be parsed.
	 */
	public static Resources getPluginResources(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 0);
		if (pi == null || pi.applicationInfo == null) {
			return null;
		}
		// getResourcesForApplication loads from these paths, so they are pointed at the archive
		// file, which is not installed.
		pi.applicationInfo.sourceDir = apkPath;
		pi.applicationInfo.publicSourceDir = apkPath;
		try {
			return pm.getResourcesForApplication(pi.applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
			return null;
		}
	}

	// root

	/**
	 * Runs "id" through su and reports whether it ran as root.
	 */
	public static boolean checkRoot() {
		RootChecker checker = new RootChecker();
		checker.executeWithTimeout(ROOT_CHECK_TIMEOUT);
		// Reports what the checker recorded within the time limit.
		return checker.getRooted();
	}

	/**
	 * Whether an su binary is installed, which installing without the system dialog needs.
	 */
	public static boolean canSilentInstall() {
		String[] dirs = { "/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/", "/system/sbin/", "/vendor/bin/" };
		for (String dir : dirs) {
			// Only the file's existence is checked, not whether su can run or grant root.
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	// platform support

	/**
	 * Installing through the accessibility service needs node lookup by text (API 16).
	 */
	public static boolean isAutoInstallSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isSupported() {
		return isAutoInstallSupported();
	}

	public static boolean canCancelAnimation() {
		// FROYO is API level 8.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * StorageManager lists its volumes from API 14.
	 */
	public static boolean supportsStorageVolumes() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * PackageParser has a no-argument constructor and parsePackage(File, int) from API 21.
	 */
	public static boolean hasNewPackageParser() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Where the primary external storage is emulated (internal flash), a non-removable volume is
	 * preferred for the app's files.
	 */
	public static boolean preferInternalStorage() {
		// The short-circuit means isExternalStorageEmulated is called only from API 14 up.
		return supportsStorageVolumes() && Environment.isExternalStorageEmulated();
	}
}
