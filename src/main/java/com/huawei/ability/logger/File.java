/*
 * Wraps one open FileConnection and the OutputStream opened on it; FileSystem.openFile and
 * openAddFile hand both in through the setters, and the object cannot be used until both are set.
 * Callers write bytes, read the size or rename through it, and close releases the stream first and
 * then the connection.
 */
package com.huawei.ability.logger;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;

public class File {
	
	private OutputStream fileOutputStream;
	private FileConnection fileConnection;
	public File (){
	}
	
	
	/**************************************************************************
	 * Function	:void write(byte[] b)
	 * Description	: 向文件写入
	 *
	 * @param b
	 *            待写入的内容
	 *
	 * return void
	 **************************************************************************/
	public void write(byte[] b) {
		try {
			// Each call flushes at once, so bytes reach the file even if close is never called;
			// write failures are printed and swallowed.
			fileOutputStream.write(b);
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public long size(){
		long fileSize = 0;
		try {
			// The size comes from the connection, not from a count of bytes written here; on
			// IOException the method returns 0.
			fileSize = fileConnection.fileSize();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return fileSize;
	}
	public void reName(String name){
		try {
			this.fileConnection.rename(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**************************************************************************
	 * Function	:void close()
	 * Description	: 关闭文件
	 *
	 *
	 * return void
	 **************************************************************************/
	public void close() {
		try {
			if (fileOutputStream != null) {
				fileOutputStream.close();
				// Nulling both fields makes a second close do nothing.
				fileOutputStream = null;
			}
			if (fileConnection != null) {
				fileConnection.close();
				fileConnection = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	public OutputStream getFileOutputStream() {
		return fileOutputStream;
	}
	public void setFileOutputStream(OutputStream fileOutputStream) {
		this.fileOutputStream = fileOutputStream;
	}
	public FileConnection getFileConnection() {
		return fileConnection;
	}
	public void setFileConnection(FileConnection fileConnection) {
		this.fileConnection = fileConnection;
	}
}
