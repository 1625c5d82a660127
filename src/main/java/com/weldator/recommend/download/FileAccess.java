/*
 * Wraps a RandomAccessFile opened for reading and writing and placed at a given byte position, so
 * successive writes store data from that point onward. Both write and close are synchronized, so
 * threads sharing one instance cannot interleave a single buffer or close it in the middle of a
 * write.
 */
package com.weldator.recommend.download;

import com.weldator.recommend.download.util.DownloadUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

//负责文件的写操作
public final class FileAccess implements Serializable {

	private static final long serialVersionUID = 3109313622520121108L;
	private final RandomAccessFile randomAccessFile;
	@SuppressWarnings("unused")
	private final String path;
	@SuppressWarnings("unused")
	private final long offset;
	
	public FileAccess(String path, long offset, File file, long seek) throws IOException {
		this.path = path;
		this.offset = offset;
		// Mode rw creates the file if it is missing and keeps any existing bytes, so writing
		// resumes at the seek position rather than truncating.
		randomAccessFile = new RandomAccessFile(file, "rw");
		randomAccessFile.seek(seek);        					
	}	
	
	/**
	 * 写数据
	 */
	public final synchronized int write(byte[] buffer, int start, int length) {
		// Returns length on success and -1 on any IOException, and an error text containing No
		// space left on device also sets the shared DownloadUtils.storageLow flag.
		try {
			randomAccessFile.write(buffer, start, length);
		} catch (IOException e) {
			new StringBuilder("can not write file: ").append(e.getMessage());
			String result = e.toString();						
			if (result.contains("No space left on device")) {
				DownloadUtils.storageLow = true;
			}
			return -1;
		}			
		return length;
	}
	public final synchronized void close() {
		// Any IOException from closing is swallowed, so this method never throws.
		try {
			if (randomAccessFile != null)  {
				randomAccessFile.close();	
			}  
		} catch (IOException e) {
						
		}		
	}	
	
}
