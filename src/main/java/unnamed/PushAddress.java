/*
 * Holds one push endpoint: a host, a port, and a connFormat pattern that PushConnection.configure
 * fills with its request. A static synchronized array of endpoints is shared by all callers.
 * setAddresses replaces the array, next() walks it round-robin for ConnectTask's retries, and
 * contains() tests membership with equals.
 */
package unnamed;

import java.util.List;

public class PushAddress {

	int port;

	String host, connFormat;

	/**
	 * Starts at -1, so the first next() returns index 0; with three addresses the calls return 0,
	 * 1, 2, 0.
	 */
	private static int currentIndex = -1;

	private static PushAddress[] addresses;

	/**
	 * A null list is ignored and keeps the previous array. The cursor is not reset, so a cursor of
	 * 4 with a new two-entry array wraps to 0 on the next call.
	 */
	static synchronized void setAddresses(List addrs) {
		if (addrs != null) {
			PushAddress newAddresses[] = new PushAddress[addrs.size()];
			addresses = newAddresses;
			addresses = (PushAddress[]) addrs.toArray(addresses);
		}
	}

	static synchronized PushAddress next() {
		PushAddress addr = null;
		if (addresses != null && addresses.length > 0) {
			currentIndex++;
			if (currentIndex >= addresses.length) {
				currentIndex = 0;
			}
			addr = addresses[currentIndex];
		}
		return addr;
	}

	static synchronized boolean contains(PushAddress address) {
		boolean retval = false;
		Logger.debug("compare to " + address);
		for (PushAddress a : addresses) {
			Logger.debug("compare from " + a);
			if (a.equals(address)) {
				retval = true;
				break;
			}
		}
		return retval;
	}
	
	/**
	 * The ports must match and this host must be non-null and equal to the other host. The formats
	 * are compared only when this connFormat is non-null.
	 */
	public boolean equals(Object o) {
		boolean retval = false;
		if (o instanceof PushAddress) {
			PushAddress other = (PushAddress)o;
			boolean b = this.port == other.port;
			if (b && this.host != null) {
				retval = b & this.host.equals(other.host);
				if (retval) {
					if (this.connFormat != null) {
						retval &= this.connFormat.equals(other.connFormat);
					}
				}
			}
		} 
		return retval;
	}

	public PushAddress(String host, String connFormat, int port) {
		super();
		this.port = port;
		this.host = host;
		this.connFormat = connFormat;
	}

	@Override
	public String toString() {
		return String.format("%s:%d conStrFormat:%s", host, port, connFormat);
	}

}
