package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具类
 * 
 */
public class FileUtils {
	

	/**
	 * Deletes a file, or a directory tree depth-first. Returns true when the path is already
	 * absent. Returns false for an empty name, on any exception, or as soon as one child fails,
	 * leaving the rest of the tree in place.
	 */
	public static boolean deleteFile(final String filename){
		if(!TextUtils.isEmpty(filename)){
			try {
				File file = new File(filename);
				if(file.exists()){
					if(file.isFile()){
						return file.delete();
					}else{
						String[] fileNames = file.list();
						if(fileNames != null && fileNames.length > 0){
							for(int i = 0; i < fileNames.length; i ++){
								// Children go first because a non-empty directory cannot be
								// deleted.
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
		// Empty for no name, no dot or a trailing dot. Otherwise it is the lower-cased text after
		// the last dot, e.g. "Photo.JPG" gives "jpg". A dot in a directory name also counts, so
		// "a.b/c" gives "b/c".
		if (SizeFormatter.isEmpty(fullName)) {
			fileExtension = SizeFormatter.EMPTY;
		} else {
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
			// Keeps the part after the last separator, e.g. "/sdcard/a.apk" gives "a.apk". A name
			// without a separator, one ending in it, or an empty one is returned unchanged.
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
				// Cuts at the first dot, so "a.tar.gz" gives "a". A name without a dot yields the
				// empty string, not the name.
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
			if(file.isDirectory()){
				size = getFileSize(file);
			}else if(file.isFile()){
				size = file.length();
			}
		}
		
		return size;
	}
	
	/**
	 * Sums sizes recursively. A null file, a missing path or a directory that cannot be listed
	 * counts as 0.
	 */
	public static long getFileSize(final File file){
		long size = 0;
		if(file == null){
			
		}else if(file.isDirectory()){
			final File[] files = file.listFiles();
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
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so large partitions do not overflow int.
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
		// Without mounted external storage both factors stay 0 and the result is 0.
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
}
