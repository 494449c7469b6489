/*
 * Writes bytes into a file starting at a chosen offset. openAt must run before writeBytes, and
 * close may be called more than once.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class RandomAccessWriter
{
	
	private RandomAccessFile randomAccessFile = null;
	
	void openAt(long offset, String path) throws IOException {
		this.randomAccessFile = openFile(path);
		if (this.randomAccessFile == null) {
			throw new IOException();
		}
		
		this.randomAccessFile.seek(offset);
	}
	
	private RandomAccessFile openFile(String filelink)
	{
		File f = new File(filelink);
		RandomAccessFile randomAccessFile = null;

		try {
			// Creates the file when it is absent; an IOException here is logged and causes openAt
			// to throw.
			f.createNewFile();
			randomAccessFile = new RandomAccessFile(f, "rw");
		}
		catch (IOException ioe) {
			Logger.exception(ioe);
		}

		return randomAccessFile;
	}
	
	/**
	 * Writes the first length bytes at the current position, and the position then moves past
	 * them.
	 */
	void writeBytes(byte[] data, int length) throws IOException {
		this.randomAccessFile.write(data, 0, length);
	}
	
	void close() throws IOException {
		if (randomAccessFile != null) {
			this.randomAccessFile.close();
			this.randomAccessFile = null;
		}
	}
	
}
