/*
 * Downloads one byte range of a file on a worker thread. It requests the range from the task's
 * current offset with an HTTP Range header, checks the 206 response, and writes the body into the
 * file at that offset while adding progress to both the DownloadInfo and the per-thread task. Each
 * failure is sorted by kind into a retry, a stop, a cancel or a failure with a numeric code set
 * through setSpeedLimit, and the outcome is reported to the DownloadThread2 controller. The fields
 * statusCode, request, client and needReconnect are shared between run, openStream and
 * createClient, so openStream must run before run reads statusCode.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.DownloadInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;

public class DownloadThread extends Thread {
	/**
	 * One retry handler instance is shared by every DownloadThread, and createClient attaches it
	 * to each new client.
	 */
	private static HttpRequestRetryHandler retryHandler = new HttpRetryHandler();

	private Context context;
	private DownloadThreadInfo task;
	private DownloadInfo downloadInfo;

	/**
	 * Shared by the 200, empty-read, StatusException and generic-exception paths, so all of them
	 * draw on the same limit of 10; only a timeout after progress resets it to zero.
	 */
	private int retryCount = 0; // for net error
	private int timeoutRetryCount = 0; // for time out error

	private MarketHttpClient client = null;
	/**
	 * Set by each retry path and cleared by createClient, which then passes the URL through
	 * HostRotator.rotateUrl once.
	 */
	private boolean needReconnect = false;

	/**
	 * Starts at 0, so the first written chunk always counts as stalled and reports progress at
	 * once.
	 */
	private long lastActiveTime;
	private DownloadThread2 controller;
	private boolean isSilent = false;

	/**
	 * Set only by raiseError, which has already reported the failure, so later exceptions end run
	 * without reporting again.
	 */
	private boolean errorRaised = false;

	/**
	 * Kept as a field because openStream fills in its URI and Range header, and run aborts it
	 * before each new attempt and in finally.
	 */
	private HttpGet request = null;

	/**
	 * Written by openStream from the last response it got, including the final one after
	 * redirects, and read by run and the StatusException handler.
	 */
	private int statusCode;

	/**
	 * Chosen in createClient from controller.isWapNetwork; when true, buildRangeHeader caps each
	 * request's length.
	 */
	private boolean useRangeLimit = false;

	/**
	 * Thread size seen at the previous socket timeout; 0 means no timeout has happened yet.
	 */
	private long lastTotalBytes = 0;

	private HostRotator httpsUpgrader;

	private AppPrefs settings;

	public DownloadThread(Context context, DownloadThreadInfo task,
			DownloadInfo downloadInfo, DownloadThread2 controller,
			boolean isSilent) {
		this.context = context;
		this.task = task;
		this.downloadInfo = downloadInfo;
		this.controller = controller;
		// Each thread has its own HostRotator, so URL rotation and https picks are not shared with
		// other threads.
		this.httpsUpgrader = new HostRotator(this.context);
		this.settings = AppPrefs.getInstance(this.context);
		this.isSilent = isSilent;
		Logger.info("Download thread " + this + " created, appId="
				+ downloadInfo.getBytesDownloaded() + ", isSilent=" + isSilent);
	}

	/**
	 * Returns the task's thread size, which the timeout handler also compares against
	 * lastTotalBytes.
	 */
	public long getTotalBytes() {
		return this.task.getThreadSize();
	}

	public void setTask(DownloadThreadInfo task) {
		this.task = task;
	}

	@Override
	public void run() {
		// 1. 计算参数 2. 开始下载
		if (downloadInfo == null || this.context == null) {
			return;
		}
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		RandomAccessWriter writer = null;
		// Read buffer of 6144 bytes; each chunk is written before the next read.
		byte[] data = new byte[6144];
		int readBytes;
		// True means a new client must be built at the top of the loop; finally sets it back to
		// true whenever it drops a client, so in practice each attempt builds a fresh client.
		boolean useDefaultClient = true;
		// Wifi state is captured once, so a later switch away from wifi is detected at the top of
		// each attempt.
		boolean wifiNetwork = NetworkMonitor.getInstance(this.context)
				.isWifiConnected();
		// The thread is marked pending before any network work, and every exit below reports it
		// again as canceled, stopped, failed or completed.
		controller.markThreadPending(task);
		retryCount = 0;
		while (true) {
			if (controller.isCancelled()) {
				Logger.warn(Process.myTid() + " shut down ![1] pkgName="
						+ downloadInfo.getPackageName());
				controller.onThreadCanceled(task);
				return;
			}

			// 由wifi切换到2g时直接暂停任务
			if (wifiNetwork
					&& !NetworkMonitor.getInstance(context).isWifiConnected()) {
				// A loss of wifi with a thread count of 5 fails the thread with code 2; any other
				// count only stops it.
				if (downloadInfo.getThreadCount() == 5) {
					downloadInfo.setSpeedLimit(2);
					controller.onThreadFailed(task, true);
				} else {
					controller.onThreadStopped(task);
				}
				Logger.warn("network is form wifi to net, is paused!");
				return;
			}
			InputStream in = null;
			try {
				// Start streaming data
				// 防止流泄露
				if (request != null) {
					// Aborts any request left from the last attempt before a new one replaces it.
					request.abort();
				}
				request = new HttpGet();
				if (useDefaultClient) {
					// Use network params for this client
					client = createClient(null);
					useDefaultClient = false;
				}
				String range;
				// A task that already holds all of its bytes is recorded as an error but still
				// leaves the loop through break, so it ends as completed.
				if (task.isComplete()) {
					Logger.error("CurrentBytes = " + task.getCompletedBytes()
							+ ", TotalBytes = " + getTotalBytes()
							+ ", RangeFrom = " + task.getRangeFrom()
							+ ". The download should be finished now!");
					downloadInfo.addError("Suspicious currentBytes/rangeFrom!",
							NetworkMonitor.getInstance(context)
									.getNetworkState());
					break;
				}
				range = buildRangeHeader();

				in = openStream(client, downloadInfo.getReferer(), range, 0);
				// openStream returns null only after more than two redirects, so that case fails
				// the thread without a retry.
				if (in == null) {
					controller.onThreadFailed(task, true);
					return;
				}

				// The writer is reopened at the task's current rangeFrom, the path being the value
				// from getIconUrl, so each attempt writes where the last one left off.
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception ex) {
						Logger.debugException(ex);
					}
				}
				writer = new RandomAccessWriter();
				writer.openAt(task.getRangeFrom(), downloadInfo.getIconUrl());

				// Each retry here sleeps 2 seconds and forces a new client; reconnecting with
				// needReconnect set makes createClient rotate the URL.
				if (statusCode == 200) {
					// Server returned all data, not supported
					// 设置10次数
					Logger.error("Request fail, http code is " + statusCode);
					if (retryCount < 10) {
						retryCount++;
						needReconnect = true;
						useDefaultClient = true;
						Logger.error("retry download with count:"
								+ retryCount);
						try {
							Thread.sleep(2000);
						} catch (InterruptedException ex) {
							Logger.debugException(ex);
						}
						continue;
					} else {
						if (!downloadInfo.hasErrors()) {
							downloadInfo.addErrorInfo(200,
									"reached retry times(5)", range,
									NetworkMonitor.getInstance(context)
											.getNetworkState());
						}
						controller.onThreadFailed(task, true);
						return;
					}
				}

				// Start streaming to file
				int bytesRead = 0;

				if (controller.isCancelled()) {
					Logger.warn(Process.myTid()
							+ " shut down ![2] pkgName="
							+ downloadInfo.getPackageName());
					controller.onThreadCanceled(task);
					return;
				}

				// Cancellation is checked both before and after each write, so a cancel is seen
				// within one chunk of 6144 bytes.
				while ((readBytes = in.read(data)) != -1) {
					if (isSilent
							&& (!NetworkMonitor.getInstance(context)
									.isWifiConnected())) {
						controller.onThreadFailed(task, true);
						Logger.warn("silent down is canceled, cur is no wifi!! "
								+ downloadInfo.getPackageName());
						return;
					}

					// Reads of zero or fewer bytes are logged as errors and add nothing to
					// bytesRead, though writeChunk still runs with that count.
					if (readBytes <= 0) {
						downloadInfo.addErrorInfo(-1, "Read " + readBytes
								+ " bytes?", range, NetworkMonitor
								.getInstance(context).getNetworkState());
					} else {
						bytesRead += readBytes;
					}

					if (controller.isCancelled()) {
						Logger.warn(Process.myTid()
								+ " shut down ![3] pkgName="
								+ downloadInfo.getPackageName());
						controller.onThreadCanceled(task);
						return;
					}

					// Write data to file
					writeChunk(writer, data, readBytes);

					// Check if download is "canceled" for download control
					if (controller.isCancelled()) {
						Logger.warn(Process.myTid()
								+ " shut down ![4] pkgName="
								+ downloadInfo.getPackageName());
						controller.onThreadCanceled(task);
						return;
					}

					// 如果这部分已经完成，就跳出循环
					if (task.isHelperComplete()) {
						Logger.error(" isRangeToChanged and Completed!");
						task.stopHelperThread(false);
						break;
					}
				}

				// If some bytes arrived, the loop reconnects with a new range header and no retry
				// is counted. Only empty reads count toward the 10 retries, after which the thread
				// fails.
				if (!task.isComplete()) {
					Logger.log("range " + range + " read " + bytesRead
							+ " bytes, expected " + task.getThreadSize());
					// Example: a connection that drops after 50,000 bytes loops again with a new
					// range and keeps retryCount, while ten connections in a row that each yield 0
					// bytes make the eleventh fail the thread.
					if (bytesRead == 0) {
						if (retryCount < 10) {
							retryCount++;
							needReconnect = true;
							useDefaultClient = true;
							Logger.error("retry download with count:"
									+ retryCount);
						} else {
							controller.onThreadFailed(task, true);
							return;
						}
					}
				} else {
					break;
				}
			} catch (SocketTimeoutException ste) {
				Logger.error(task.getTid() + "time out!");
				// 如果是超时，先看看正在下载的总数有无变化，如果有变化说明是下载超时，继续没有变化，就是获取不到网络信息
				if (lastTotalBytes == 0) {
					// The first timeout only records the thread size and loops again with the
					// current client settings.
					lastTotalBytes = task.getThreadSize();
				} else {
					// A changed size since the last timeout counts as progress, so both retry
					// counters start over and a new client is built.
					if (lastTotalBytes != task.getThreadSize()) { // 说明一直在下数据，这只是一次超时
						lastTotalBytes = task.getThreadSize();
						// 设置重新连接
						needReconnect = true;
						useDefaultClient = true;
						retryCount = 0;
						timeoutRetryCount = 0;
					} else {
						// No change in size while the network is down stops the thread instead of
						// failing it, so it can be resumed.
						if (MarketApplication.isNetworkUnavailable()) {
							// 网络不可用是暂停下载
							controller.onThreadStopped(task);
							return;
						} else {
							// With the network up and no progress, up to 1000 timeout retries
							// happen before failing with code 1 and a false flag.
							if (timeoutRetryCount < 1000) {
								timeoutRetryCount++;
								needReconnect = true;
								useDefaultClient = true;
								Logger.error("Timeout retry download with count:"
										+ timeoutRetryCount);
							} else {
								downloadInfo.setSpeedLimit(1);
								controller.onThreadFailed(task, false);
								return;
							}
						}
					}
				}
			} catch (StatusException eh) {
				Logger.debugException(
						"download thread time out err with thread:", eh);
				// 设置重新连接
				if (retryCount < 10) {
					retryCount++;
					needReconnect = true;
					Logger.warn("retry download with count:" + retryCount);
				} else {
					// 如果是404，则单独处理
					downloadInfo.setSpeedLimit(statusCode == 404 ? 8 : 2);
					controller.onThreadFailed(task, true);
					return;
				}
			} catch (Exception e) {
				Logger.debugException("download thread network err with thread:", e);
				downloadInfo.addError(e.getClass().getName() + ":"
						+ e.getMessage(), NetworkMonitor.getInstance(
						this.context).getNetworkState());
				// raiseError already reported the failure, so this path returns at once without a
				// second report.
				if (errorRaised) {
					// So stop download.
					return;
				}
				// An IOException on a path FileUtils reports as not writable fails with code 12
				// and no retry.
				if (e instanceof IOException
						&& !FileUtils.isPathWritable(downloadInfo
								.getIconUrl())) {
					// Unable to write to file
					downloadInfo.setSpeedLimit(12);
					controller.onThreadFailed(task, true);
					return;
				} else {
					// Less than 2097152 bytes (2 MiB) free at the path fails with code 9 before
					// any network retry is tried.
					if (DeviceInfo.getAvailableBytes(downloadInfo
							.getIconUrl()) < 2097152L) {
						// Not enough space
						downloadInfo.setSpeedLimit(9);
						controller.onThreadFailed(task, true);
						return;
					} else {
						// Other errors retry up to 10 times with a 2 second pause; after that, a
						// down network stops the thread and an up network fails it with code 2.
						if (retryCount < 10) {
							retryCount++;
							needReconnect = true;
							Logger.error("retry download with count:"
									+ retryCount);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException ex) {
								Logger.debugException(ex);
							}
						} else if (MarketApplication
								.isNetworkUnavailable()) {
							// Network is down
							controller.onThreadStopped(task);
							return;
						} else {
							downloadInfo.setSpeedLimit(2);
							controller.onThreadFailed(task, true);
							return;
						}
					}
				}
			} finally {
				// Make sure response stream is closed
				try {
					// Runs after every attempt, including returns and continue, so the stream and
					// writer are closed before the next pass reopens them.
					if (request != null) {
						request.abort();
					}
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							Logger.logException(e);
						}
						in = null;
					}
					// Dropping the client here is what makes the next pass call createClient
					// again.
					if (client != null) {
						client.getConnectionManager()
								.closeExpiredConnections();
						client = null;
						useDefaultClient = true;
					}

					if (writer != null) {
						writer.close();
						writer = null;
					}
				} catch (IOException ex) {
					Logger.logException(ex);
				}
			}
		} // while
		// Reached only by break: task already complete or helper range done.
		if (controller != null) {
			// Reached only through break; progress is pushed once more through retryThread before
			// completion is reported.
			controller.retryThread(task);
			controller.onThreadCompleted(task, this);
		}
	}

	/**
	 * Builds a client for downloadUrl, or the DownloadInfo referer when it is null; it also sets
	 * useRangeLimit and uses up needReconnect, so the order of calls affects the URL and range
	 * chosen next.
	 */
	private MarketHttpClient createClient(String downloadUrl) {
		Logger.error("initNetwork");
		MarketHttpClient client;
		NetworkMonitor networkMonitor = NetworkMonitor.getInstance(context);
		ActionInfo actionInfo = null;
		if (networkMonitor.isNetworkAvailable()) {
			actionInfo = networkMonitor.getNetworkState();
			String proxy = actionInfo.getLabel();
			String port = String.valueOf(actionInfo.getStatusCode());
			Logger.log("apn=" + actionInfo.getName() + ", mcc="
					+ actionInfo.getExtra() + ", proxy=" + proxy + ",port="
					+ port);
			// With no network available, useRangeLimit is false and actionInfo stays null when
			// passed to the client factory.
			if (controller.isWapNetwork(actionInfo)) {
				useRangeLimit = true;
			} else {
				useRangeLimit = false;
			}
		} else {
			useRangeLimit = false;
		}
		String uri = downloadUrl;
		if (uri == null) {
			uri = downloadInfo.getReferer();
		}
		// When a reconnect is pending, only the URL used to choose the client type is rotated;
		// openStream still requests the URL it is given.
		if (needReconnect) {
			uri = httpsUpgrader.rotateUrl(uri);
			needReconnect = false;
		}

		// The scheme alone picks the secure client or the default client.
		if (uri.startsWith("https://")) {
			client = MarketHttpClient.createSecureClient(context, actionInfo,
					false, 30);
		} else {
			client = MarketHttpClient.createDefaultClient(context, actionInfo,
					false, 3);
		}

		client.setHttpRequestRetryHandler(retryHandler);
		return client;
	}

	/**
	 * Returns true when the host matches any wildcard from getAdDownloadDomains; an empty host or
	 * a null list gives false. Hosts that match are not followed by the redirect-code handling in
	 * openStream.
	 */
	private boolean matchesWildcardDomain(String domain) {
		boolean match = false;
		if (!StringUtils.isEmpty(domain)) {
			String[] domains = settings.getAdDownloadDomains();
			if (domains != null) {
				for (String wildcard : domains) {
					Logger.error("match domain " + domain + " by wildcard "
							+ wildcard);
					if (StringUtils.matchesPattern(domain, wildcard)) {
						match = true;
						break;
					}
				}
			}
		}
		return match;
	}

	/**
	 * Linear search; a null array means no code is in the list.
	 */
	private boolean isCodeInList(int code, int[] codes) {
		boolean inList = false;
		if (codes != null) {
			for (int hc : codes) {
				if (code == hc) {
					inList = true;
					break;
				}
			}
		}
		return inList;
	}

	/**
	 * Writes one chunk, then adds the same count to the download-wide and per-thread totals before
	 * any progress report.
	 */
	private void writeChunk(RandomAccessWriter writer, byte[] buffer,
			int readBytes) throws IOException {
		writer.writeBytes(buffer, readBytes);
		downloadInfo.addProgress(readBytes);
		task.addBytes(readBytes);

		// Progress is reported to the controller at most about once every 1.5 seconds;
		// lastActiveTime is updated only when a report is sent.
		if (isReadStalled(downloadInfo, readBytes)) {
			lastActiveTime = System.currentTimeMillis();
			Logger.debug(Process.myTid() + ", " + downloadInfo.getPackageName()
					+ " downloaded " + task.getCompletedBytes() + " bytes");
			controller.retryThread(task);
		}
	}

	/**
	 * Returns true if more than 1.5 seconds have passed since the last
	 * progress update.
	 */
	private boolean isReadStalled(DownloadInfo downloadInfo, int bytesRead) {
		// Both parameters are unused; only elapsed time since lastActiveTime decides the result.
		return System.currentTimeMillis() - lastActiveTime > 1500;
	}

	/**
	 * Opens the download stream, following at most two redirects.
	 */
	private InputStream openStream(MarketHttpClient client, String downloadUrl,
			String range, int redirectTimes) throws Exception {
		InputStream in = null;
		// 如果重定向次数大于两次，返回空
		if (redirectTimes > 2) {
			return in;
		}
		// Each call, including each redirect, adds the controller's network parameters to the URL
		// again.
		String uriString = controller.appendNetworkParams(downloadUrl);
		Logger.debug("download url:" + uriString);
		URI uri = URI.create(uriString);
		request.setURI(uri);
		// Each attempt uses a new HttpGet, so only one Range header is present.
		request.addHeader("Range", range);
		Logger.debug("range:" + range);
		// Clean the ip of the previous
		downloadInfo.setSavePath("");
		Long startTime = System.currentTimeMillis();
		Logger.log("Download APK with proxy " + client.getDefaultProxy());
		HttpResponse response = client.executeRequest(request);

		if (response == null || response.getStatusLine() == null)
			throw new Exception("response/response.getStatusLine() is null! ");

		// 获取返回码
		statusCode = response.getStatusLine().getStatusCode();
		// Any 3xx status counts as a redirect, whether or not a Location header is present.
		boolean redirect = (statusCode >= 300 && statusCode < 400);

		Logger.log("Download APK httpCode = " + statusCode);

		Header[] headers = response.getAllHeaders();
		// The labeled block lets the https branch skip all redirect handling and go straight to
		// the status check below, where a non-206 status throws.
		redirectCheck: if (headers != null) {
			int[] hosts = settings.getRedirectCodes();
			int[] reportHeaders = settings.getReportHeaderCodes();
			URI redirectUri = null;

			// Headers are saved to DownloadInfo for redirects and for statuses in the report list;
			// the last non-empty Location header becomes the redirect target.
			if (redirect || isCodeInList(statusCode, reportHeaders)) {
				StringBuilder headersBuf = new StringBuilder();
				for (Header header : headers) {
					headersBuf.append(header.getName()).append('=')
							.append(header.getValue()).append('\n');
					if ("Location".equals(header.getName())
							&& !StringUtils.isEmpty(header.getValue())) {
						redirectUri = URI.create(header.getValue());
						Logger.error("Find the redirect url "
								+ header.getValue());
					}
				}
				downloadInfo.addHeaderInfo(statusCode, headersBuf.toString());
				Logger.error("save header " + headersBuf.toString());
			}

			// Statuses in the redirect-code list are handled by getRedirectOptTypeValue: 1 tries
			// an https URL, 2 ends the download, and anything else follows Location. None of these
			// run when Location is missing or its host matches the wildcard list.
			if (isCodeInList(statusCode, hosts)) {
				int optType = settings.getRedirectOptTypeValue();
				if (redirectUri != null
						&& !matchesWildcardDomain(redirectUri.getHost())) {
					switch (optType) {
					case 1:
						// 强转
						String hUrl = httpsUpgrader
								.pickHttpsUrl(downloadInfo.getReferer());
						if (!StringUtils.isEmpty(hUrl)) {
							// 避免重复地址
							if (hUrl.equals(downloadInfo.getReferer())) {
								// If the https URL equals the current referer, following it would
								// repeat the same request, so the block is left instead.
								break redirectCheck;
							}
							// Code 10 and error -2 record the switch to https before the recursive
							// call, which adds one to the redirect count.
							downloadInfo.setSpeedLimit(10);
							downloadInfo.addErrorInfo(
									-2,
									"redirect to https " + hUrl,
									buildRangeHeader(),
									NetworkMonitor.getInstance(context)
											.getNetworkState());
							// reset client
							if (this.client != null) {
								this.client.getConnectionManager()
										.closeExpiredConnections();
							}
							this.client = createClient(hUrl);
							return openStream(this.client, hUrl, range,
									redirectTimes + 1);
						}
						break;
					case 2:
						// raiseError always throws, so nothing after this call runs in this case.
						raiseError("raise error for redirect");
					default:
						break;
					}
					// 普通状态 或者强转失败后
					if (this.client != null) {
						this.client.getConnectionManager()
								.closeExpiredConnections();
					}
					// Reached by type 1 when no https URL is found and by any other type; the
					// Location target is fetched with a fresh client.
					String hUrl = redirectUri.toString();
					this.client = createClient(hUrl);
					return openStream(this.client, hUrl, range, redirectTimes + 1);
				}
			} else {
				// A 3xx status outside the list is followed only when it carries a Location
				// header; otherwise it falls through to the non-206 branch and throws.
				if (redirect && redirectUri != null) {
					if (this.client != null) {
						this.client.getConnectionManager()
								.closeExpiredConnections();
					}
					String hUrl = redirectUri.toString();
					this.client = createClient(hUrl);
					return openStream(this.client, hUrl, range, redirectTimes + 1);
				}
			}
		}

		// Only 206 Partial Content is accepted; any other final status ends in a StatusException.
		if (statusCode == 206) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// The remote IP is saved through setSavePath before the body is read.
				downloadInfo.setSavePath(SocketAddressUtil.getRemoteAddress(
						entity).getHostAddress());
				in = entity.getContent();
				String type = entity.getContentType() == null ? "null"
						: entity.getContentType().getValue();
				Logger.log(range + " returned " + statusCode
						+ ", Content-Type:" + type + " Content-Length:"
						+ entity.getContentLength());
				// 检查返回数据格式是否正确
				Logger.log("Use check content...");
				// A content type on the error list has a preview of its body logged, with a byte
				// count taken from getErrorContentTypeCode, and then throws, which closes the
				// stream in readContentPreview.
				if (isErrorContentType(type)) {
					downloadInfo.addErrorInfo(statusCode, "error content type :"
							+ type + " Content-Length:"
							+ entity.getContentLength()
							+ " Content:"
							+ readContentPreview(
									in,
									settings.getErrorContentTypeCode(type)),
							range,
							NetworkMonitor.getInstance(context)
									.getNetworkState());
					throw new StatusException("error content type " + type,
							statusCode);
				} else {
					// The first bytes are probed only when the task's range is empty.
					if (task.isRangeEmpty()) {
						Object[] out = new Object[2];
						if (probeErrorContent(in, out)) {
							String content = out[1] != null ? (String) out[1]
									: "";
							in.close();
							downloadInfo
									.addErrorInfo(
											statusCode,
											"contains error content ,Content-Type:"
													+ type
													+ " Content-Length:"
													+ entity.getContentLength()
													+ " Content:" + content,
											range, NetworkMonitor
													.getInstance(context)
													.getNetworkState());
							throw new StatusException(
									"contains error content ! ", statusCode);
						}
						// If probing wrapped the stream in a BufferedInputStream, the wrapper must
						// replace in, because it holds the marked bytes that were read.
						if (out[0] != null) {
							in = (InputStream) out[0];
						}
					}
				}
				// The value passed to setTotalBytes is the time in milliseconds from sending the
				// request to accepting the body.
				downloadInfo.setTotalBytes(System.currentTimeMillis()
						- startTime.longValue());

				controller.prepareDownloadInfo();
			}
		} else {
			// Server returned an error?
			HttpEntity errorEntity = response.getEntity();
			if (errorEntity != null) {
				// 设置下载ip
				downloadInfo.setSavePath(SocketAddressUtil.getRemoteAddress(
						errorEntity).getHostAddress());
				// Up to 1024 bytes of the error body are stored with the status, and
				// readContentPreview closes this stream.
				InputStream ein = errorEntity.getContent();
				// Log error response into download log
				downloadInfo.addErrorInfo(statusCode,
						readContentPreview(ein, 1024), range,
						NetworkMonitor.getInstance(context).getNetworkState());
			}
			Logger.error("get apk stream fault!");
			throw new StatusException("http status code " + statusCode,
					statusCode);
		}

		return in;
	}

	/**
	 * Records code 11 and error -3, reports failure when a controller exists, sets errorRaised,
	 * and then always throws so openStream stops.
	 */
	private void raiseError(String msg) throws Exception {
		if (controller != null) {
			downloadInfo.setSpeedLimit(11);
			downloadInfo.addErrorInfo(-3, "raise error for redirect",
					buildRangeHeader(), NetworkMonitor.getInstance(context)
							.getNetworkState());
			controller.onThreadFailed(task, true);
		}
		errorRaised = true;// Ignore later errors
		throw new Exception("Interrupt for raise error!");
	}

	/**
	 * Example: rangeFrom 1000, rangeTo 50000 and getWdownPs 20000 give "bytes=1000-21000" when
	 * useRangeLimit is on and "bytes=1000-50000" when it is off.
	 */
	private String buildRangeHeader() {
		StringBuilder range = new StringBuilder();
		range.append("bytes=");
		if (useRangeLimit) {
			range.append(task.getRangeFrom())
					.append('-')
					.append(Math.min(
							task.getRangeFrom() + settings.getWdownPs(),
							task.getRangeTo()));
		} else {
			range.append(task.getRangeFrom()).append('-')
					.append(task.getRangeTo());
		}
		return range.toString();
	}

	/**
	 * 检测返回文件类型是否正确
	 */
	private boolean isErrorContentType(String type) {
		return settings.containsErrorContentType(type);
	}

	/**
	 * Peeks at up to getErrorContentCheckLength bytes and returns true when the text matches the
	 * error content or reading fails; a length of 0 or less skips the check. out[0] receives any
	 * wrapping stream and out[1] the text read.
	 */
	private boolean probeErrorContent(InputStream in, Object[] out) {
		boolean abnormal = false;
		int bytesToCheck = settings.getErrorContentCheckLength();
		if (bytesToCheck > 0) {
			// Prepare 'in'
			if (!in.markSupported()) {
				BufferedInputStream buf = new BufferedInputStream(in);
				if (out != null && out.length > 0) {
					out[0] = buf;
				}
				in = buf;
			}
			try {
				if (in != null) {
					byte[] buf = new byte[bytesToCheck];
					// Marks the stream so reset in finally rewinds it, and the download then
					// starts from the first byte of the body.
					in.mark(bytesToCheck);
					int bytesRead = in.read(buf);
					// A single read may return fewer bytes than asked; an empty stream returns -1,
					// which makes the String constructor throw, so it is treated as abnormal.
					String text = new String(buf, 0, bytesRead);
					Logger.log(" returned content " + text + " length"
							+ bytesRead + "input" + in);
					if (out != null && out.length > 1) {
						out[1] = text;
					}
					abnormal = settings.matchesErrorContent(text);
				}
			} catch (Exception ex) {
				Logger.warn(ex.getClass().getName() + ":" + ex.getMessage());
				abnormal = true;
			} finally {
				// 重置流
				if (in != null) {
					try {
						// A failed reset is ignored, and the result from the check still stands.
						in.reset();
					} catch (IOException ie) {
					}
				}
			}
		}
		return abnormal;
	}

	/**
	 * Reads one chunk of at most bytesToCheck bytes as text and always closes the stream; a count
	 * of 0 or less returns "no content!", and a failed or empty read returns null.
	 */
	private String readContentPreview(InputStream in, int bytesToCheck)
			throws IOException {
		String text = null;
		if (bytesToCheck <= 0) {
			text = "no content!";
		} else {
			try {
				if (in != null) {
					byte[] buf = new byte[bytesToCheck];
					int bytesRead = in.read(buf);
					text = new String(buf, 0, bytesRead);
				}
			} catch (Exception ex) {
				Logger.warn(ex.getClass().getName() + ":" + ex.getMessage());
			} finally {
				// 关闭流
				if (in != null) {
					in.close();
				}
			}
		}
		return text;
	}
}
