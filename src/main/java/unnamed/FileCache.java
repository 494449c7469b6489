/*
 * Stores one string payload in a file under the app cache directory. The payload follows a first
 * line holding the write time and a second line holding the lifetime and the content hash. write
 * lays out that format, getData parses and checks it, and isEmpty judges freshness from the
 * timestamp and maxAge fields that getData fills in. The loaded flag links these methods: isEmpty
 * reads the file only when no getData has succeeded yet. close deletes the file.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileCache implements CacheStore {

	protected File cacheFile;

	private boolean loaded;

	private long timestamp;

	private long maxAge;

	private long checksum = 0l;

	/**
	 * Constructs a new file-based cache entry.
	 * 
	 * @param context
	 *            The application context.
	 * @param appendix
	 *            The file name appended to the cache directory path.
	 */
	public FileCache(Context context, String appendix) {

		String cacheDirPath = AppStorage.getCacheDirectory(context);
		if (cacheDirPath != null) {
			FileUtils.ensureDir(cacheDirPath);
			// appendix is concatenated directly onto the directory string, with no separator
			// inserted. When there is no cache directory, cacheFile stays null and isOpen returns
			// false.
			cacheFile = new File(cacheDirPath + appendix);
		} else {
			cacheFile = null;
		}
		loaded = false;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getMaxAge() {
		return maxAge;
	}

	@Override
	public String getData() {
		String result = null;
		loaded = false;
		if (isOpen()) {
			StringBuilder cache = new StringBuilder();
			FileReader fileReader = null;
			BufferedReader reader = null;
			try {
				fileReader = new FileReader(cacheFile);
				reader = new BufferedReader(fileReader);
				String line = reader.readLine();
				timestamp = Long.parseLong(line);

				line = reader.readLine();
				String[] items = line.split(",");
				maxAge = Long.parseLong(items[0]);
				if (items.length > 1) {
					checksum = Integer.parseInt(items[1]);
				}

				char[] buffer = new char[1024];
				int read = 0;
				while (-1 != (read = reader.read(buffer))) {
					cache.append(buffer, 0, read);
				}
				result = cache.toString();

				// A checksum of 0 skips verification. Otherwise a mismatch deletes the file and
				// returns null. For example, "ab" hashes to 3105, so a header saying 3105 above a
				// body with any other hash is discarded.
				if (checksum != 0l && checksum != result.hashCode()) {
					Logger.warn("The local cache fail to check by hash!");
					cacheFile.delete();
					result = null;
				} else {
					loaded = true;
				}
			} catch (FileNotFoundException fnfe) {
				Logger.logException(fnfe);
			} catch (NumberFormatException nfe) {
				Logger.logException(nfe);
				cacheFile.delete();
			} catch (IOException ioe) {
				Logger.logException(ioe);
				cacheFile.delete();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
					if (fileReader != null) {
						fileReader.close();
					}
				} catch (IOException ioe) {
					Logger.logException(ioe);
				}
			}
		}
		return result;
	}

	@Override
	public boolean write(long timestamp, long maxAge, String data) {

		boolean result = false;
		FileWriter writer = null;
		BufferedWriter out = null;

		// A missing file is created first. Empty data writes nothing and returns false, leaving
		// any existing file content as it was.
		if (isOpen() || createFile()) {
			if (!StringUtils.isEmpty(data)) {
				try {
					writer = new FileWriter(cacheFile);
					out = new BufferedWriter(writer);
					out.write(String.valueOf(timestamp));
					out.write('\n');
					out.write(String.valueOf(maxAge));
					out.write(',');
					out.write(String.valueOf(data.hashCode()));
					out.write('\n');
					out.write(data);
					out.flush();
					result = true;
				} catch (IOException ioe) {
					Logger.logException(ioe);
				} finally {
					try {
						if (out != null) {
							out.close();
						}
						if (writer != null) {
							writer.close();
						}
					} catch (IOException e) {
						Logger.logException(e);
					}
				}
			}
		}
		return result;
	}

	@Override
	public boolean isOpen() {
		return cacheFile != null && cacheFile.exists() && cacheFile.isFile();
	}

	@Override
	public boolean isEmpty() {
		boolean result = true;
		if (isOpen()) {
			if (!loaded) {
				getData();
			}
			// The entry is fresh only when the elapsed value lies in (timestamp, timestamp +
			// maxAge]. For example, with timestamp 1000 and maxAge 500, an elapsed value of 1200
			// is not empty, while 1000 or 1501 is empty.
			if (maxAge > 0 && CachedRequest.getElapsedSinceSync() > timestamp && CachedRequest.getElapsedSinceSync() <= timestamp + maxAge) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public boolean close() {
		boolean result = false;
		if (cacheFile != null) {
			result = cacheFile.delete();
		}
		return result;
	}

	public boolean createFile() {
		boolean result = false;
		try {
			if (cacheFile != null) {
				result = cacheFile.createNewFile();
			}
		} catch (IOException e) {
			Logger.logException(e);
		}
		return result;
	}
}
