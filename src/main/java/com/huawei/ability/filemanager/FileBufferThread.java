/*
 * Reports download buffering on its own thread by reading a local file's size every three seconds
 * and passing a percentage to a FileBufferListener. The value is the growth since the baseline
 * fileSize in hundredths of bufferSize, which is a tenth of the static totalFilesize but at least
 * 102400 bytes. It becomes 1000 once the size equals totalFilesize. The loop ends through
 * setOpen(false), closeFile or deletFile.
 */
package com.huawei.ability.filemanager;

import com.huawei.ability.config.DataHandler;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 文件缓存的线程类，通过定时监测本地文件的大小，<br>
 * 可以确定文件的缓存进度。<br>
 */
public class FileBufferThread extends Thread {
	
	private String url;
	private FileConnection fc;
	private long fileSize;
	private long nowFileSize;
	private FileBufferListener fileBufferListener;
	/** 总的文件大小 */
	public static long totalFilesize = 0;
	public long bufferSize = 102400;
	private boolean open;
	private int percent = 0;
	
	public FileBufferThread(String url, FileBufferListener fileBufferListener, boolean isOpen){
		this.url = url;
		this.fileBufferListener = fileBufferListener;
		open = isOpen;
	}
	
	public void run() {
		try{
			fc = (FileConnection) Connector.open(url);
		}catch (IOException e) {
				}
		while(open == true){			
			if(fc != null){			
				if((totalFilesize / 10) < 102400){
					bufferSize = 102400;
				}else{
					bufferSize = (totalFilesize / 10);
				}
				nowFileSize = getfileSize(); // 获取当前文件的大小				
				// Example: totalFilesize 2,000,000 gives bufferSize 200,000; with baseline 0 and a
				// current size of 50,000, percent is 25.
				percent = (int)((nowFileSize - fileSize)  * 100 / bufferSize);
				if(nowFileSize == totalFilesize){
					percent = 1000;
				}		
				fileBufferListener.onBufferPercent(percent);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					
				}
			}else{
				// A connection that failed to open, or was cleared by closeFile or deletFile,
				// stops the loop on the next pass.
				open = false;
			}	
		}
	}
	
	/**
	 * 获得已经下载到本地文件的大小，由于这个方法为多线程应用的临界区资源<br>
	 * 应该采用同步的方法，这样才能保证每次获得的数据是准确的
	 * @return 已经下载到本地文件大小
	 */
	public synchronized long getfileSize(){
		long nowSize = 0;
		if(fc != null){			
			try {				
				nowSize = fc.fileSize() ;
			} catch (IOException e) {
				
			}
		}
		return nowSize;
	}
	
	/**
	 * 把最近一次获取的文件大小记为计算缓冲进度的起点
	 */
	public void upDateFileSize(){
		if(fc != null){		
			// Moves the baseline to the last size the loop read, so later percentages measure only
			// new growth.
			fileSize = nowFileSize;
		}
	}
	
	/**
	 * 删除本地文件
	 */
	public void deletFile(){
		if(fc != null){
			open = false;
			try {
				fc.delete();
			} catch (IOException e) {
							
			}finally{
				try {
					fc.close();
				} catch (IOException e) {
						
				}
				DataHandler.playMusicName = "musicclienttemp";
			}
		}
		fc = null;
	}
	
	/**
	 * 判断线程是否处于打开状态
	 * @return true表示线程处于打开状态<br>
	 *  false表示线程处于关闭状态
	 */
	public boolean isOpen(){
		return open;
	}
	
	/**
	 * @param isopen 设置标记true表示线程处于打开状态<br>
	 * false表示线程处于关闭状态
	 */
	public void setOpen(boolean isopen){
		open = isopen;
	}
	
	/**
	 * 关闭文件连接
	 */
	public void closeFile(){		
		if(fc != null){
			open = false;
			try {
				fc.close();
			} catch (IOException e) {
				
			}finally{
				fc = null;
			}
		}	
	}
	
	
	
}
