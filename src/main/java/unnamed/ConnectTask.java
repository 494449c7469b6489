/*
 * Runs one push connection on its own thread. It opens the socket held by a PushConnection and
 * sends the connection's prepared request bytes. It then checks the HTTP status line and reads
 * frames line by line, decrypting each non-empty frame, passing it to PushManager2.parsePushedData
 * and writing a receipt back for each LibraryInfo in the result. Connect or read failures and
 * non-200 answers retry with the next PushAddress from the shared rotation, and all of them count
 * against one counter that a 200 answer resets. PushConnection.close() marks the connection
 * closed, so the IOException it causes ends the loop instead of retrying.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runnable that owns the read loop for one PushConnection; each break out of the loop is preceded
 * by pushService.onSocketClosed.
 */
class ConnectTask implements Runnable {

	/**
	 * When null, run only logs and returns.
	 */
	private PushConnection connection;

	/**
	 * Receives connect and close events; its context is used to look up the stored SID through
	 * AppPrefs.
	 */
	final PushManager2 pushService;

	public ConnectTask(PushManager2 pushManager, PushConnection pushConnection) {
		pushService = pushManager;
		this.connection = pushConnection;
	}

	/**
	 * 进行实际的网络连接请求
	 */
	public void run() {
		if (connection != null) {
			Socket socket;

			// createSocket stores the new Socket in connection.socket, which connection.connect()
			// uses, so the local socket and the connection's socket are the same object.
			socket = connection.createSocket();

			OutputStream output = null;

			while (true) {
				try {
					// The finally block closes the socket after every pass, including passes that
					// end with continue, so each retry arrives here and gets a fresh Socket, since
					// a closed Socket cannot be connected again.
					if (socket.isClosed()) {
						Logger.warn("the socket is closed , recreate!");
						socket = connection.createSocket();
					}
					// Connects to connection.address with a 30 second timeout; a retry may have
					// swapped that address through configure on the previous pass.
					connection.connect();
					if (socket.isConnected()) {
						socket.setKeepAlive(true);
						connection.connected = true;
						pushService.onSocketConnected(connection.type);
						output = socket.getOutputStream();

						// 写头部
						byte[] requestData = connection.requestData;
						output.write(requestData);

						Logger.debug("Send connected Str.");
						InputStream input = socket.getInputStream();
						// Consumes the status line and all header lines up to the blank line, so
						// the next readLine returns the first frame.
						int httpCode = readHttpCode(input);
						Logger.debug("httpCode:" + httpCode);
						// An unparseable status line yields -1 and takes this retry path like any
						// other non-200 code; retryCount is shared with the IOException path, so
						// after five failed passes the sixth closes the connection.
						if (httpCode != 200) {
							// retry connect
							if (retryCount < 5) {
								retryCount++;
								// next() returns null when no addresses were set, and the retry
								// then reuses the current address.
								PushAddress address = PushAddress.next();
								if (address != null) {
									// Rebuilds requestData for the new address with the stored SID
									// and the same level.
									this.connection.configure(address, "KEY_AD_PUSH", AppPrefs.getInstance(pushService.context)
											.getKpsid(), connection.level);
								}
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									Logger.exception(e);
								}
								Logger.debug("Retry to connect server by socket! mRetryCnt " + retryCount + " tid "
										+ Thread.currentThread().getId());
								continue;
							} else {
								Logger.error("disconnect the socket!");
								pushService.onSocketClosed(connection);
								break;
							}
						}
						// Resetting retryCount after a 200 gives failures in a later session five
						// fresh retries.
						connection.setLastActiveTime(System.currentTimeMillis());

						// Reset retry count 
						retryCount = 0;

						String frame = null;
						// This loop has no exit condition; it ends only when readLine throws,
						// including at end of stream, or when decrypting or parsing a frame
						// throws.
						while (true) {
							// 读取数据帧
							frame = readLine(input);
							if (!StringUtils.isEmpty(frame)) {
								// 解密
								Logger.error("Decryption str " + frame);
								byte[] encrypted = RsaUtil.decodeBase64(frame);
								// If rsaDecrypt fails it returns null, and new String(null) then
								// throws NullPointerException, which the general catch turns into
								// a close without retry.
								connection.message = new String(RsaUtil.rsaDecrypt(encrypted));
								sendReceipts(pushService.parsePushedData(connection), output);
							} else {
								// An empty line carries no frame and only refreshes the activity
								// time.
								Logger.warn("receive the empty data: " + frame + " tid " + Thread.currentThread().getId());
								connection.setLastActiveTime(System.currentTimeMillis());
							}
						}

					}
				} catch (IOException e) {
					// close() sets the closed flag before closing the socket, so the exception
					// from the interrupted read is recognised here as deliberate.
					if (connection.isClosed()) { // manual close
						Logger.debug("exception by forceClosed opt.");
						pushService.onSocketClosed(connection);
						break;
					} else {
						Logger.exception(e);
					}
					// retry connect
					if (retryCount < 5) {
						retryCount++;
						Logger.debug("Retry to connect server by socket! mRetryCnt " + retryCount + " tid " + Thread.currentThread().getId());
						// An interrupted sleep is only logged, so interruption does not stop the
						// retries.
						try {
							Thread.sleep(200);
						} catch (InterruptedException interrupted) {
							Logger.exception(interrupted);
						}
						PushAddress address = PushAddress.next();
						if (address != null) {
							this.connection.configure(address, "KEY_AD_PUSH", AppPrefs.getInstance(pushService.context).getKpsid(),
									connection.level);
						}
					} else {
						pushService.onSocketClosed(connection);
						break;
					}
				} catch (Exception generalE) {
					Logger.exception(generalE);
					pushService.onSocketClosed(connection);
					break;
				} finally {
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e) {
						}
					}
				}

			}

			return;
		} else {
			Logger.error(" client is null!");
		}
	}

	/**
	 * Kept across loop passes; only a 200 answer sets it back to zero.
	 */
	private int retryCount;

	/**
	 * Skips null lists and entries that are not LibraryInfo, and refreshes the activity time after
	 * each receipt written.
	 */
	private void sendReceipts(List pushedItems, OutputStream output) throws IOException {
		if (pushedItems != null) {
			for (Iterator iterator = pushedItems.iterator(); iterator.hasNext();) {
				Object typedItem = iterator.next();
				if (!(typedItem instanceof LibraryInfo)) {
					continue;
				}
				LibraryInfo item = (LibraryInfo) typedItem;
				// {"KEY":"RECEIPT","AID":"APPID1","PID":"PUSHID1","SID":"SIDVALUE"}
				String receiptStr = String.format("{\"KEY\":\"RECEIPT\",\"AID\":\"%d\",\"PID\":\"%d\",\"SID\":\"%s\"}\n\n",
						item.getStartTime(), item.getBaseTime(), AppPrefs.getInstance(pushService.context).getKpsid());

				Logger.error("send receipt str " + receiptStr);
				output.write(StringUtils.encode(receiptStr, "").getBytes());
				if (connection != null) {
					connection.setLastActiveTime(System.currentTimeMillis());
				}
			}
		}
	}

	// Reads the HTTP status line, then skips the header lines up to the empty line.
	private int readHttpCode(InputStream input) throws IOException {
		String line = readLine(input);
		Logger.debug("statusLine : " + line);
		// An empty status line fails the pattern, yields -1 and skips the header loop.
		int retval = parseHttpCode(line);
		while (!StringUtils.isEmpty(line)) {
			line = readLine(input);
			Logger.debug(line);
		}
		return retval;
	}

	private int parseHttpCode(String header) {
		int retval = -1;
		// The whole line must match. "HTTP/1.1 200 OK" gives 200, but "HTTP/1.1 404 Not Found"
		// gives -1 because only one word may follow the code.
		Pattern pattern = Pattern.compile("HTTP\\/1\\.[01]\\s+?(\\d+)(\\s+?\\w+){0,1}");
		Matcher matcher = pattern.matcher(header);
		if (matcher.matches()) {
			String codeText = matcher.group(1);
			try {
				// The pattern guarantees digits, so parsing fails only for values too large for an
				// int, leaving -1.
				retval = Integer.parseInt(codeText);
			} catch (Exception e) {
				Logger.error("Parse int error with value " + codeText);
			}
		}
		return retval;
	}

	/**
	 * A line ends at LF, at a second CR, or at any byte after a CR; "abc\r\n" returns "abc". Each
	 * byte becomes one char, so multi-byte UTF-8 text is not combined.
	 */
	private String readLine(final InputStream in) throws IOException {
		StringBuilder buf = new StringBuilder(80);
		boolean cr = false;
		InputStream stream = in;
		for (int bytes; (bytes = stream.read()) != -1;) {
			switch (bytes) {
				case '\r':
					if (cr) {
						((PushbackInputStream) stream).unread(bytes);
						return buf.toString();
					}
					cr = true;
					if (stream.getClass() != PushbackInputStream.class) {
						stream = new PushbackInputStream(stream);
					}
					break;
				case '\n':
					return buf.toString();
				default:
					if (cr) {
						((PushbackInputStream) stream).unread(bytes);
						return buf.toString();
					} else {
						char ch = (char) bytes;
						buf.append(ch);
					}
			}
		}

		// End of stream before any byte throws ConnectException, an IOException subclass, so
		// ConnectTask retries; a partial line at end of stream is returned.
		if (buf.length() == 0 && !cr) {
			throw new ConnectException(" -1 returned, maybe connenct refuse!");
		}

		return buf.toString();
	}

}
