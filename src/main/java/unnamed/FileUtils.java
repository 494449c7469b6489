/*
 * Static helpers for local paths: recursive delete and size, name and extension parsing, free and
 * total space on the data partition and on external storage, directory creation, stream copying,
 * single-key property updates and permission changes. Many public methods are aliases that only
 * forward to another, so the behavior lives in deleteFile, makeDirs, isValidFile, getPathSize,
 * getFileExtension and isWritable. The copy, write, property and permission helpers catch their
 * errors, log them through Logger and return false. deleteFile catches every exception and prints
 * the stack trace instead.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 文件工具类
 * 
 */
public class FileUtils {
	

	public static boolean deleteFile(final String filename){
		// A null or empty name returns false, while a path that does not exist returns true
		// because there is nothing left to delete.
		if(!TextUtils.isEmpty(filename)){
			try {
				File file = new File(filename);
				if(file.exists()){
					if(file.isFile()){
						return file.delete();
					}else{
						// A directory is emptied depth-first before it is deleted. The first child
						// that fails stops the walk and leaves the remaining entries in place.
						String[] fileNames = file.list();
						// list gives null for a directory it cannot read; both that case and an
						// empty directory go straight to a single delete.
						if(fileNames != null && fileNames.length > 0){
							for(int i = 0; i < fileNames.length; i ++){
								if(!deleteFile(filename + File.separator + fileNames[i])){
									return false;
								}
							}
							return file.delete();
						}else{
							return file.delete();
						}
					}
				}else{
					return true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return false;
	}
	
	
	public static String getFileExtension(final String fullName) {
		String fileExtension = null;
		if (SizeFormatter.isEmpty(fullName)) {
			fileExtension = SizeFormatter.EMPTY;
		} else {
			// The extension is the lowercased text after the last dot: "Photo.JPG" gives "jpg" and
			// "archive.tar.gz" gives "gz". A name with no dot, or with a dot at the end, gives
			// SizeFormatter.EMPTY.
			final int separator = fullName.lastIndexOf('.');
			if (separator < 0) {
				fileExtension = SizeFormatter.EMPTY;
			} else if (separator == fullName.length() - 1) {
				fileExtension = SizeFormatter.EMPTY;
			} else {
				fileExtension = fullName.substring(separator + 1);
				if (SizeFormatter.isEmpty(fileExtension)) {
					fileExtension = null;
				} else {
					fileExtension = fileExtension.toLowerCase();
				}
			}
		}

		return fileExtension;
	}
	
	public static String getFileName(String fullname){
		final char separator = File.separatorChar;
		if(!TextUtils.isEmpty(fullname)){
			int index = fullname.lastIndexOf(separator);
			// index is always at least -1, so this test only rejects a separator in the last
			// position. "a/b.txt" gives "b.txt", a name with no separator is returned whole, and
			// "a/b/" is returned unchanged.
			if(index >= -1 && index < fullname.length() -1){
				fullname = fullname.substring(index + 1);
			}
		}
		
		return fullname;
	}
	
	public static String getFileNameWithoutExtension(final String fullName) {
		String fileName = SizeFormatter.EMPTY;
		if (!SizeFormatter.isEmpty(fullName)) {
			final String name = getFileName(fullName);
			if (!SizeFormatter.isEmpty(name)) {
				// The name is cut at its first dot, so "a/archive.tar.gz" gives "archive". A name
				// with no dot gives SizeFormatter.EMPTY rather than the name itself.
				final int separator = name.indexOf(".");
				if (separator != -1) {
					fileName = name.substring(0, separator);
				}
			}
		}

		return fileName;
	}

	
	/**
	 * 获取路径文件所占的大小，如果是文件夹则包括所有的子文件的大小
	 * @param path
	 * @return
	 */
	public static long getPathSize(final String path){
		long size = 0L;
		if(!TextUtils.isEmpty(path)){
			final File file = new File(path);
			// Directories are summed recursively by getFileSize; a missing path, or one that is
			// neither file nor directory, gives 0.
			if(file.isDirectory()){
				size = getFileSize(file);
			}else if(file.isFile()){
				size = file.length();
			}
		}
		
		return size;
	}
	
	public static long getFileSize(final File file){
		long size = 0;
		if(file == null){
			
		}else if(file.isDirectory()){
			final File[] files = file.listFiles();
			// listFiles gives null for an unreadable directory, which then counts as 0 bytes.
			final int len = files == null ? 0 : files.length;
			for(int i = 0; i < len; i ++){
				if(files[i].isDirectory()){
					size += getFileSize(files[i]);
				}else{
					size += files[i].length();
				}
			}
		}else if(file.isFile()){
			size = file.length();
		}
		
		return size;
	}
	
	  /* 取得Data分区的可用容量 */
    public static long getAvailableInternalSize() {
        final File path = Environment.getDataDirectory();// 取得Data分区路径
        final StatFs stat = new StatFs(path.getPath());
        // Block size and block count are held as long, so their product cannot overflow int;
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000.
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /* 取得Data分区的总容量 */
    public static long getTotalInternalSize() {
        final File path = Environment.getDataDirectory();
        final StatFs stat = new StatFs(path.getPath());
        final long blockSize = stat.getBlockSize();
        final long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }
	
	/* 取得外部存储可用容量 */
	public static long getAvailableExternalSize() {
		long availableBlocks = 0;
		long blockSize = 0;
		// When external storage is not mounted, both factors stay 0 and the result is 0.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			final File path = Environment.getExternalStorageDirectory();// 取得SDCard文件路径
			final StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		return availableBlocks * blockSize;
	}

	/* 取得外部存储的总容量 */
	public static long getTotalExternalSize() {
		long totalBlocks = 0;
		long blockSize = 0;
		if ("mounted".equals(Environment.getExternalStorageState())) {
			final File path = Environment.getExternalStorageDirectory();
			final StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		}
		return totalBlocks * blockSize;
	}

	// Path helpers under the other names callers use.

	public static boolean exists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean fileExists(String path) {
		return exists(path);
	}

	public static boolean isFile(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	/**
	 * A regular file with content.
	 */
	public static boolean isValidFile(String path) {
		return isFile(path) && new File(path).length() > 0;
	}

	public static boolean isFileValid(String path) {
		return isValidFile(path);
	}

	public static boolean isValidPath(String path) {
		return isValidFile(path);
	}

	/**
	 * 0 for a missing file.
	 */
	public static long getFileLength(String path) {
		return TextUtils.isEmpty(path) ? 0L : new File(path).length();
	}

	public static long getSize(String path) {
		return getPathSize(path);
	}

	public static String getExtension(String path) {
		return getFileExtension(path);
	}

	/**
	 * Creates the directory and its parents; true when it exists afterwards.
	 */
	public static boolean makeDirs(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File dir = new File(path);
		// The second isDirectory check covers the case where mkdirs returns false because the
		// directory appeared in the meantime. A path that exists as a regular file gives false.
		return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
	}

	public static boolean mkdirs(String path) {
		return makeDirs(path);
	}

	public static boolean ensureDir(String path) {
		return makeDirs(path);
	}

	public static boolean createDirectory(String path) {
		return makeDirs(path);
	}

	public static boolean createDirs(String path) {
		return makeDirs(path);
	}

	public static boolean deleteDir(String path) {
		return deleteFile(path);
	}

	public static boolean delete(String path) {
		return deleteFile(path);
	}

	/**
	 * Deletes what the directory holds and keeps the directory.
	 */
	public static boolean cleanDir(String path) {
		boolean result = true;
		// A missing or non-directory path lists as null and counts as success. Otherwise every
		// child is tried, and any single failure makes the result false.
		String[] names = TextUtils.isEmpty(path) ? null : new File(path).list();
		if (names != null) {
			for (String name : names) {
				result &= deleteFile(new File(path, name).getPath());
			}
		}
		return result;
	}

	/**
	 * For a directory, whether files can be created in it; for a file, whether it or (when
	 * absent) its nearest existing parent can be written.
	 */
	public static boolean isWritable(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// Walks up to the nearest existing ancestor. For "/sdcard/a/b.txt" with no "a", the check
		// is made on "/sdcard". A relative path with no existing ancestor ends at null and gives
		// false.
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		return file != null && file.canWrite();
	}

	public static boolean isPathWritable(String path) {
		return isWritable(path);
	}

	public static boolean copyFile(File src, File dest) {
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			// writeToFile is told not to close the input, so the finally block here closes it
			// exactly once.
			return writeToFile(in, dest.getPath(), false);
		} catch (IOException e) {
			Logger.logException(e);
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Copies the stream into the file at path, creating its directory; with close the stream is
	 * closed afterwards. A partly written file is deleted.
	 */
	public static boolean writeToFile(InputStream in, String path, boolean close) {
		OutputStream out = null;
		File file = new File(path);
		try {
			File parent = file.getParentFile();
			// The result of makeDirs is ignored; if the directory is still missing, the
			// FileOutputStream constructor throws and the method returns false.
			if (parent != null) {
				makeDirs(parent.getPath());
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Logger.logException(e);
			// The output is closed and set to null before the delete, so the partial file is
			// released and the finally block does not close it again.
			closeQuietly(out);
			out = null;
			file.delete();
			return false;
		} finally {
			closeQuietly(out);
			if (close) {
				closeQuietly(in);
			}
		}
	}

	/**
	 * Sets one key in the properties file, keeping the others.
	 */
	public static boolean saveProperty(File file, String key, String value, String comment) {
		Properties props = new Properties();
		InputStream in = null;
		OutputStream out = null;
		try {
			// Existing entries are loaded first so that store writes them back along with the
			// change. A missing file starts from an empty set.
			if (file.isFile()) {
				in = new FileInputStream(file);
				props.load(in);
				in.close();
				in = null;
			}
			// A null value removes the key instead of setting it.
			if (value == null) {
				props.remove(key);
			} else {
				props.setProperty(key, value);
			}
			// Opening the output truncates the file, which is then rewritten in full with the
			// comment and the timestamp line that Properties.store adds.
			out = new FileOutputStream(file);
			props.store(out, comment);
			return true;
		} catch (IOException e) {
			Logger.logException(e);
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * mode is octal, e.g. "604".
	 */
	public static boolean setPermissions(String path, String mode) {
		try {
			// The mode is parsed in base 8, so "604" becomes 0604: read-write for the owner,
			// nothing for the group, read for others. A non-octal string throws
			// NumberFormatException, which is caught and returned as false.
			android.system.Os.chmod(path, Integer.parseInt(mode, 8));
			return true;
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		}
	}

	/**
	 * Close failures are logged rather than thrown, so cleanup in a finally block never replaces
	 * the method's result.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Logger.logException(e);
			}
		}
	}
}
