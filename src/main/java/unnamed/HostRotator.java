package unnamed;

import android.content.Context;

class HostRotator {

	int index = -1; // last index hit, -1 for base url, [0 .. N) for load balancing
	String[] hosts;

	HostRotator(Context context) {
		AppPrefs options = AppPrefs.getInstance(context);
		hosts = options.getDownloadDomains();
	}
	
	/**
	 * Supply an evil url. We will rotate its host.
	 * Every rotation occurs on alternate host names.
	 * If there are no hosts, the url is returned unchanged.
	 */
	String rotateUrl(String url) {
		String replaced = url;

		if (hosts != null) {
			// Round-robin over hosts. Starting from -1, the first call uses hosts[0]. With 3 hosts
			// the order is 0, 1, 2, 0.
			index = index < hosts.length - 1 ? index + 1 : 0;
			String host = hosts[index];
			replaced = replaceHost(url, host);
		}
		
		return replaced;
	}
	
	public String pickHttpsUrl(String url) {
		String applied = null;
		if (hosts != null)
		for (String host : hosts) {
			if (host != null && host.startsWith("https://")) {
				applied = host;
				break;
			}
		}
		
		if (applied != null)
			applied = replaceHost(url, applied);
		else
			applied = "";
		
		return applied;
	}

	String replaceHost(String url, String host) {
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(host)) {
			/* fall through */
		}
		else if (host.indexOf('.') < 0) {
			/* fall through */
		}
		else {
			int schemeEnd, hostStart, pathStart;
			
			schemeEnd = url.indexOf("://");
			hostStart = schemeEnd + "://".length();
			pathStart = url.indexOf('/', hostStart);
	
			if (hostStart < 0 || pathStart < 0) {
				/* fall through */
			} else {
				url = host + url.substring(pathStart);
			}
		}
		
		return url;
	}
}
