/*
 * Describes a pushed server entry as an AppInfo with host, path, port and name. The inherited type
 * accessors are redirected to serverVersion, and equals widens the parent's test by package name.
 */
package com.priravan.market.model;

public class NewServerInfo extends AppInfo{

	private int serverVersion;
	
	private String serverHost;
	
	private String serverPath;
	
	private int serverPort;
	
	private String serverName;
	
	private String note;
	
	private long pushTime;
	
	private String tag;
	
	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	/**
	 * Callers that read the type of this object get the server version, e.g. 3 after setType(3).
	 */
	@Override
	public int getType() {
		return serverVersion;
	}

	@Override
	public void setType(int serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Equal when the parent says so, or when o is any AppInfo whose package name matches this
	 * object's package name. A null packageName here leaves only the parent's result.
	 */
	public boolean equals(Object o) {

		boolean ret = super.equals(o);
		if (!ret) {
			if (o instanceof AppInfo) {
				AppInfo info = (AppInfo) o;
				if (packageName != null
						&& packageName.equals(info.getPackageName())) {

					ret = true;
				}
			}
		}
		return ret;
	}
}
