/*
 * Holds the state of one push connection and is shared with the ConnectTask that drives it. It
 * keeps the target address, the Socket, the request bytes built by configure, the connected and
 * closed flags, the last decrypted message and the last activity time. createSocket must run
 * before connect.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

class PushConnection {

	int level;

	PushAddress address;

	Socket socket;

	String type;

	boolean connected;

	private boolean closed;

	byte[] requestData;

	String message;

	/**
	 * Stays -1 until ConnectTask records the first activity.
	 */
	long lastActiveTime = -1;

	PushConnection(PushAddress address, String type, String sid, int level) {
		configure(address, type, sid, level);
	}

	public boolean isConnected() {
		return connected;
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	/**
	 * Builds the connection request for the given address, session id and level.
	 */
	public void configure(PushAddress address, String type, String sid, int level) {
		this.address = address;
		this.level = level;
		this.type = type;
		Logger.debug("conStrFormat " + address.connFormat);
		String tmp = String.format("{\"KEY\":\"REQ_PUSH\",\"LEVEL\":\"%d\",\"SID\":\"%s\"}", level, sid);
		tmp = StringUtils.encode(tmp, "");
		tmp = String.format(address.connFormat, tmp);
		setRequestData(tmp);
	}

	public Socket createSocket() {
		socket = new Socket();
		return socket;
	}

	private void setRequestData(String data) {
		// An empty result keeps the previous requestData. Bytes use the platform default charset.
		if (!StringUtils.isEmpty(data)) {
			Logger.debug("set con str " + data);
			requestData = data.getBytes();
		}
	}

	final void connect() throws IOException {
		// Called before createSocket, or with no address, this throws IllegalArgumentException
		// rather than an IOException.
		if (socket == null || address == null) {
			throw new IllegalArgumentException("Push addr or socket is null!");
		}
		Logger.debug("connect " + this);
		SocketAddress socketAddress = new InetSocketAddress(address.host, address.port);
		socket.connect(socketAddress, 30 * 1000);
	}

	final void close() throws IOException {
		// The flag is set before the socket closes, so the reader's resulting IOException is
		// treated as deliberate.
		closed = true;
		if (socket != null) {
			socket.close();
		}
	}

	final boolean isClosed() {
		return closed;
	}

	@Override
	public String toString() {
		return String.format("%s:%d level:%d", address == null ? "null" : address.host, address == null ? -1 : address.port, level);
	}
}
