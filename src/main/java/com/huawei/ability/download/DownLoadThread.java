/*
 * Downloads one HTTP resource on its own thread into a file, resuming from the task's saved byte
 * offset, and reports progress and the outcome through a DownLoadThreadListener. run checks the
 * URL and calls download, which opens the connection, picks a file extension from the response
 * MIME type, checks storage, copies 512-byte chunks into the temp file while updating the shared
 * DownLoadTaskInfo, and in the flagged mode chooses a free final name and encrypts the file into
 * it. Another thread stops the copy through cancelTask or setNeedRun(false), and the loop checks
 * the flag after each chunk. setHttpPreview changes tempFileName, so it takes effect only if
 * called before start.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.encrypt.FileEncrypt;
import com.huawei.ability.filemanager.FileBrowserManager;
import com.huawei.ability.utils.Properties;
import com.huawei.ability.utils.ResourceStreamUtil;
import com.huawei.ability.utils.TimeFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.file.FileConnection;

public class DownLoadThread extends Thread implements HttpListener{
    public static final String HTTP_PREVIEW_DIR = "";
    /**
     * False from the start of download until its finally block has closed the streams and
     * connections, so other threads can tell when the file is released.
     */
    public boolean isCloseedStream = true;
    private boolean isHttpPreview = false;
    public static final String TAG = "DownLoadThread";
    private boolean downFlag = false;
    private String tempUrl;    
    private String fileName;
    private long endTime = 0;
    private DownLoadTaskInfo taskInfo;
    private boolean isNeedRun = true;
    public boolean finish; 
    private String tempFileName;
    /**
     * 0 when built from a task, otherwise the caller's value; type 1 refuses responses over 50 KB
     * in download.
     */
    private int type;
    private int tempType;
    private DownLoadThreadListener listener;
    public String httpPreviewFileName;
    private String notifyURI;
    /**
     * Compared with the "resultCode" response header including the trailing space, so only an
     * exact match counts.
     */
    private static final String INVALID_URL = "1998 ";
    private static final String INVALID_PURCHASE = "10007 ";
    private static final int MAX_SIZE = 1024;
    private boolean isFromOMA = false;
    private long startTime = 0;
    
    public DownLoadThread(DownLoadTaskInfo info, DownLoadThreadListener listener, boolean flag){
        if (info.url.length() < 7) {
            info.url = "http://"+info.url;
		}
        info.url = info.url.substring(0, 4).toLowerCase()+info.url.substring(4);
        downFlag = flag;
        taskInfo = info;
        taskInfo.state = DownLoadTaskInfo.DOWNLOADING;
        tempUrl = info.url;
        this.fileName=taskInfo.showName;
        if(downFlag){           
            tempFileName = new StringBuffer().append(taskInfo.fileUrl.substring(0,taskInfo.fileUrl.lastIndexOf('/')+1)).append(DataHandler.tempPrefix).append(this.fileName).toString();           
        }else{
            tempFileName = taskInfo.fileUrl;
        }
        this.listener = listener;
        type = 0;//for down
    }
    
    /**
     * Builds a new task holding only url and taskID, leaving downFlag false and tempFileName and
     * fileName unset.
     */
    public DownLoadThread(String url, int type, int taskID, DownLoadThreadListener listener){
        if (url.length() < 7) {
            url = "http://"+url;
		}
        url = url.substring(0, 4).toLowerCase()+url.substring(4);
        taskInfo = new DownLoadTaskInfo();
        taskInfo.url = url;
        taskInfo.taskID = taskID;
        tempUrl = taskInfo.url;
        this.type = type;
        this.listener = listener;
    }
    
    /**
     * Only clears the flag, so download may still write the chunk it is reading. The time since
     * run started is added to usedTime.
     */
    public boolean cancelTask(){
        isNeedRun = false;
        endTime  = System.currentTimeMillis();
        taskInfo.usedTime += endTime - startTime;
        return true;
    }

    /**
     * Returns 0 after a finished or cancelled copy and after any exception, and -1 when the
     * response is refused or fails. It never returns a positive value, so run calls it once.
     */
    private int download() {
        HttpConnection conn = null;
        InputStream stream = null;
        OutputStream fos = null;
        int returnCode = -1;
        byte[] resultData = new byte[0];
        int len;
        FileConnection fconn = null;
        FileConnection fConnection = null;
        String postFix = null;
        String contentType = null;
        final int BUFFERSIZE = 512;
        try {
			isCloseedStream = false;
            // The third argument asks the platform to raise timeout exceptions, which land in the
            // catch below.
            conn = (HttpConnection)Connector.open(tempUrl, Connector.READ_WRITE, true);
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("x-hw-modle-id", "");
            String timeStamp = dealWithTimeStamp();
            conn.setRequestProperty("timestamp", timeStamp);
            // The Range header is sent only when some bytes are saved and the total is known, e.g.
            // downloadSize 1000 and size 5000 send "bytes=1000-5000".
            if (0 < taskInfo.downloadSize&&taskInfo.size>0) {//设置断点续传
                conn.setRequestProperty("Range", new StringBuffer().append("bytes=").append(taskInfo.downloadSize)
                        .append("-").append(taskInfo.size).toString());
            }
            int code = conn.getResponseCode();
            this.taskInfo.canControl = true;
            if(code == HttpConnection.HTTP_OK || code == HttpConnection.HTTP_PARTIAL) {
                if(code == HttpConnection.HTTP_OK){//the whole file came, not the range asked for
                    // The body starts at byte 0, so the file is rewritten from its start instead
                    // of appended to.
                    taskInfo.downloadSize = 0;
                }
                long contentLength = ((ContentConnection)conn).getLength();
                try {
                    // A missing header makes toLowerCase throw; the catch leaves contentType null,
                    // and the ".mp3" default applies.
                    contentType = conn.getHeaderField("Content-Type").toLowerCase();
                } catch (Exception e) {
                }
                if(contentType != null){
                    postFix = getPostFix(contentType);
                    // A type with parameters such as "audio/mpeg; charset=x" is looked up again as
                    // "audio/mpeg".
                    if(postFix==null && contentType.indexOf(";")!=-1){
                        postFix = getPostFix(contentType.substring(0, contentType.indexOf(";")));                        
                    }
                }
                if(postFix == null){
                    postFix = ".mp3";
                }
                FileBrowserManager.makeDir(FileBrowserManager.getFatherPath(tempFileName));//make the father path for the temp file
                fconn = (FileConnection)Connector.open(tempFileName, Connector.READ_WRITE);
                if(!fconn.exists()){
                   fconn.create();
                }
                // Writing starts at downloadSize, so resumed bytes follow the ones already on
                // disk.
                fos = fconn.openOutputStream(taskInfo.downloadSize);
                // With no length header the total comes from the text after '/' in Content-Range,
                // e.g. "bytes 1000-4999/5000" gives 5000; a value that is not a number throws and
                // goes to the catch.
                if(contentLength < 0){
                    String length = conn.getHeaderField("Content-Range");
                    if(length != null){
                        int index = length.indexOf('/');
                        if( index != -1 ){
                            length = length.substring(index +1, length.length());
                            taskInfo.size = Long.parseLong(length.trim());
                        }
                    }
                }
                // Used only while the total is still unknown: a fresh 200 of 3000 bytes gives
                // 3000, and a 206 of 4000 bytes after 1000 saved gives 5000.
                if(taskInfo.size == 0 && contentLength > 0){
                    taskInfo.size = taskInfo.downloadSize + contentLength;
                }
                // Space is checked before any body is read; on failure the storage error is
                // reported and the finally block closes what was opened.
                if(!DownLoadTaskManager.getInstance().isHaveFreeMemory(taskInfo.fileUrl, taskInfo.taskID, taskInfo.size)){
                    taskInfo.hasFreeStorage = false;
                    listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_STORAGE_ERROR, taskInfo.taskID,null); 
                    return -1;
                }else{//有空间分配存储空间
                    stream = ((InputConnection)conn).openInputStream();
                    taskInfo.playUrl = tempFileName;
                    
                    long playFileSize = taskInfo.downloadSize;
                    byte [] buffer = new byte [BUFFERSIZE];
                    long tempUsedTime = taskInfo.usedTime;
                    // For type 1, a response over 51200 bytes by either size is refused with code
                    // "10" unless the URL contains ".lrc"; a 60000-byte reply stops here before
                    // any read.
                    if(type == 1 &&(contentLength > 50*1024 || taskInfo.size > 50*1024) && tempUrl.indexOf(".lrc") == -1 ){  
                    	//如果小于50k不提示
                        listener.onDownFinished(false, "10", taskInfo.taskID,null);
                    	return -1;
                    }
                    while ((len = stream.read(buffer, 0, BUFFERSIZE)) != -1){
                        fos.write(buffer, 0, len);
                        // Progress, downloadSize and percent change only when the total is known,
                        // e.g. 2500 of 5000 bytes gives 50.
                        if(taskInfo.size>0){
                            playFileSize += len; 
                            taskInfo.downloadSize = playFileSize;
                            int percent = (int)(100*playFileSize/taskInfo.size);
                            taskInfo.percent = percent;
                            long currentTime = System.currentTimeMillis();
                            // Time in this run plus the time saved from earlier runs in
                            // tempUsedTime.
                            taskInfo.usedTime = currentTime - startTime + tempUsedTime;
                            listener.onProcess(taskInfo);
                        }
                        // stop after the current chunk once the task was cancelled
                        if(!isNeedRun){
                            break;
                        }
                    }
                    
					// Set to 0 for both a finished and a cancelled copy; only a finished one goes
					// on to rename and report success.
					returnCode = 0;
					//将下载完成的文件重命名
					if(isNeedRun){
					    endTime = System.currentTimeMillis();
					    taskInfo.usedTime = endTime - startTime + tempUsedTime;
					    
					    if(downFlag){
					        // Waits in 1 s steps while this same task is being played from the
					        // temp file, so the file is not encrypted and deleted during playback.
					        while (DataHandler.isNeedPlay && DataHandler.playInfo == taskInfo && DataHandler.downAndPlayTaskID == taskInfo.taskID) {
					            Thread.sleep(1000);
                            }
					        fConnection = (FileConnection)Connector.open(FileBrowserManager.getFatherPath(tempFileName));                
					        // The extension is stripped so the numbering below does not produce
					        // names like "song.mp3.mp3".
					        if(fileName.endsWith(postFix)){
					            fileName = fileName.substring(0,fileName.lastIndexOf(postFix));
                            }
					        // If "name.ext" exists, candidates "name[1].ext", "name[2].ext" and on
					        // are tried; each listed entry matching the current candidate raises
					        // num and restarts the listing. With a.mp3 and a[1].mp3 present, the
					        // result is a[2].mp3.
					        int num = 0;
					        Enumeration enumeration = fConnection.list(new StringBuffer().append(fileName).append(postFix).toString(), false);
					        if(enumeration.hasMoreElements()){
					            num++;
					            enumeration = fConnection.list(new StringBuffer().append(fileName).append("[*]").append(postFix).toString(), false);
					            while(enumeration.hasMoreElements()){
					                String str = (String)enumeration.nextElement();
					                if(str.equals(new StringBuffer().append(fileName).append("[").append(num).append("]").append(postFix).toString())){
					                    num ++;
					                    enumeration = fConnection.list(new StringBuffer().append(fileName).append("[*]").append(postFix).toString(), false);
					                }
					            }
					        }
					        String finalName;
					        if(num!=0){
					            finalName = new StringBuffer().append(fileName).append("[").append(num).append("]").append(postFix).toString();
					        }else{
					            finalName = new StringBuffer().append(fileName).append(postFix).toString();
					        }
					        String finishUrl;
					        //分配每首歌的加密Key
                            if(!isHttpPreview){
                                // The temp file is encrypted into the final name in the same
                                // directory. On success the temp file is deleted and finishUrl
                                // points to the new file; on failure finishUrl points to the temp
                                // file. In preview mode this is skipped.
                                finishUrl = new StringBuffer().append("file://").append(fconn.getPath()).append(finalName).toString();
                                if(FileEncrypt.encryptFile(fconn, finishUrl)){
                                    fconn.delete();
                                    taskInfo.finishUrl = new StringBuffer().append("file://").append(fconn.getPath()).append(finalName).toString();
                                }else{
                                    taskInfo.finishUrl = new StringBuffer().append("file://").append(fconn.getPath()).append(fconn.getName()).toString();
                                }
                            }
					    }
					    // Success is reported with an empty byte array. finish and
					    // httpPreviewFileName are set only after the callback returns.
					    listener.onDownFinished(true, DownLoadTaskBase.DOWNLOAD_CODE_SUCC, taskInfo.taskID,resultData);
					    finish = true;	
					    httpPreviewFileName = taskInfo.finishUrl;	
					}
					
					return returnCode;
				}		
            }else{
                // Any status but 200 or 206 ends here. A matching resultCode header is reported as
                // an invalid URL without adding to usedTime; otherwise the HTTP status is sent as
                // the code.
                String resultCode = conn.getHeaderField("resultCode");
                if(resultCode != null && (resultCode.equals(INVALID_URL) || resultCode.equals(INVALID_PURCHASE))){
                    listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_URL_INVALID, this.taskInfo.taskID, null);
                    return -1;
                }
                endTime = System.currentTimeMillis();
                taskInfo.usedTime += endTime - startTime;
                listener.onDownFinished(false, String.valueOf(code), this.taskInfo.taskID, null);
                return -1;
            }
        } catch (Exception e) { 
        	// Returns 0 so run does not retry.
        	handleDownloadException();
        	return 0;
        }finally{
        	try {
        		if (fos != null) {
        			fos.close(); 
        			fos = null;	
        		}
        		
        		if (fconn != null) {
        			fconn.close(); 
        			fconn = null;	
        		}
        		
        		if (fConnection != null) {
        			fConnection.close(); 
        			fConnection = null;	
        		}
        		
        		if (stream != null) {
        			stream.close(); 
        			stream = null;	
        		}
        		
        		if (conn != null) {
        			conn.close(); 
        			conn = null;	
        		}
        		
        	} catch (Exception e2) {
        	}finally{
        		// Set in an inner finally so the flag returns to true even when a close throws.
        		isCloseedStream = true;
        	}
        }
    }
    
    /**
     * Only type 0 tasks are sorted by cause. A missing temp file on a present drive resets
     * progress to zero. A missing drive sets isFailedForCard. When the file exists, hasFreeStorage
     * records whether the remaining size minus downloadSize bytes fit. Each case then reports
     * DOWNLOAD_CODE_FAIL when a listener is set.
     */
    private void handleDownloadException() {
        endTime  = System.currentTimeMillis();
        taskInfo.usedTime += endTime - startTime;
        if(type ==0){
            if(!FileBrowserManager.isFileExist(tempFileName)){//文件不存在
                if(FileBrowserManager.isDriverExist(tempFileName)){//卡存在
                    this.taskInfo.downloadSize = 0;
                    this.taskInfo.percent = 0;
                }else{
                    this.taskInfo.isFailedForCard = true;
                }
            }else if(!FileBrowserManager.isHaveFreeMemory(this.taskInfo.fileUrl, this.taskInfo.size - this.taskInfo.downloadSize)){
                this.taskInfo.hasFreeStorage = false;
            }else{
                this.taskInfo.hasFreeStorage = true;
            }
        }
        if(listener!=null){
            listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_FAIL, this.taskInfo.taskID,null);
        }
        if(isFromOMA){
        }
    }
    
    
    
    public void renameFinish(String finishFile){
        String file = new StringBuffer().append(DataHandler.downloadPath).append(finishFile).toString();
    }
    /**
     * Reads and parses the mime properties resource on every call and looks up the exact MIME type
     * as a key. Returns null for an unknown type or any read error.
     */
    public static String getPostFix(String mimeType){
        Properties prop = null;
        InputStream stream = null;
        try {
            byte mime[] = ResourceStreamUtil.getResourceAsByteArray("/resource/mime.properties");
            stream = new ByteArrayInputStream(mime);
            prop = new Properties();
            prop.load(stream);
            return prop.getProperty(mimeType);
        }catch(Exception ex) {
            return null;
        }finally{
        	if (stream != null) {
        		try {
					stream.close();
					stream = null;
				} catch (IOException e) {
				}
			}
        	if (prop != null) {
				prop.clear();
				prop = null;
			}
        }
    }
    
    private String getRealUrl(byte[] result,boolean fromOAT){
        String real = null;
        if(result!=null && result.length!=0){
            String returnInfo = new String(result);
            if(!fromOAT){
                int index = returnInfo.indexOf("href=");                
                if(index != -1){
                    returnInfo = returnInfo.substring(index);
                    returnInfo = returnInfo.substring(returnInfo.indexOf("\"")+1);
                    real = returnInfo.substring(0,returnInfo.indexOf("\""));
                }
            }else{
                String startNode = "<objectURI>";
                String endNode = "</objectURI>";
                if(returnInfo.indexOf("DDVersion=\"2.0\"") != -1){
                    startNode = "<server>";
                    endNode = "</server>";
                }
                String notifyStartNode = "<installNotifyURI>";
                String notifyEndNode = "</installNotifyURI>";
                int startIndex = returnInfo.indexOf(startNode);
                String notifyURI = null;
                if(startIndex != -1){
                    real = returnInfo.substring(startIndex+startNode.length(), returnInfo.indexOf(endNode));
                    int notifyIndex = returnInfo.indexOf(notifyStartNode);
                    if(notifyIndex != -1){
                        notifyURI = returnInfo.substring(notifyIndex + notifyStartNode.length(),returnInfo.indexOf(notifyEndNode));
                        this.notifyURI = notifyURI;
                    }
                }
            }
        }
        return real;
    }
    public DownLoadTaskInfo getTaskInfo(){
        return taskInfo;
    }
    
    /**
     * These HttpListener callbacks have empty bodies; progress and results reach the caller only
     * through listener inside download.
     */
    public void onFinish(byte[] responseData, int responseCode) {
    }

    public void onError(int code, String detail) {
    }

    public void onProgress(int progress) {
    }

    public void onSetSize(int size) {
    }

	public void run() {
		startTime = System.currentTimeMillis();
		int returnCode;
		do{
            if(tempUrl == null){
            	returnCode = -1;
            	if(listener!=null){
            	    listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_URL_ERROR, this.taskInfo.taskID, null);
            	}
            }else{
                if(tempUrl.trim().length()>7){
                    if(tempUrl.trim().startsWith("http://")){
                        returnCode = download();
                    }else{
                    	returnCode = -1;
                    	if(listener!=null){
                    	    listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_URL_ERROR, this.taskInfo.taskID, null);
                    	}
                    }
                }else{
                	returnCode = -1;
                	if(listener!=null){
                	    listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_URL_ERROR, this.taskInfo.taskID, null);
                	}
                }
            }
		}while(returnCode>0);
	}
	

	
	/**
	 * Clears the same flag as cancelTask but does not add to usedTime.
	 */
	public void setNeedRun(boolean flag){
	    isNeedRun = flag;
	}
    // drops the characters of "&amp;" entities from the URL after its first six characters
    private void tempUrlHandler() {
        if(tempUrl != null){
            char[] tempChar = new char[tempUrl.length()];
            char[] url = new char[tempChar.length] ; 
            int num = 0;
            tempUrl.getChars(0, tempUrl.length(), tempChar, 0);
            // Scanning starts at index 6, and the first six characters are copied unchanged below.
            // A character is dropped only when it is the 'a', 'm', 'p' or ';' of an "&amp;". The
            // '&' itself is kept, so "a&amp;b" becomes "a&b".
            for(int i=6;i<tempChar.length;i++){
                if(tempChar[i-4]=='&' && tempChar[i-3]=='a' && tempChar[i-2]=='m' &&
                        tempChar[i-1]=='p' && tempChar[i]==';' ){
                }else if(tempChar[i-3]=='&' && tempChar[i-2]=='a' && tempChar[i-1]=='m' &&
                        tempChar[i] == 'p' && tempChar[i+1]==';'){
                }else if(tempChar[i-2]=='&' && tempChar[i-1]=='a' && tempChar[i]=='m' &&
                        tempChar[i+1]=='p' && tempChar[i+2]==';'){
                }else if(tempChar[i-1]=='&' && tempChar[i]=='a' && tempChar[i+1]=='m' &&
                        tempChar[i+2]=='p' && tempChar[i+3]==';'){

                }else{
                    url[num] = tempChar[i];
                    num++;                    
                }
            }
            StringBuffer buff = new StringBuffer();
            buff.append(tempUrl.substring(0, 6));
            for(int i=0;i<url.length;i++){
                buff.append(url[i]);
            }
            tempUrl = buff.toString().trim();
        }
    }
    public String getTempFileName(){
        return tempFileName;
    }

    /**
     * With true, the 12-hour clock time is added to tempFileName without padding, e.g. 3:05:09.120
     * pm adds "3_5_9_120". This also makes download skip encryption and leave finishUrl unchanged.
     */
    public void setHttpPreview(boolean httpPreview) {
		isHttpPreview = httpPreview;
        if(isHttpPreview){
			Calendar calendar = Calendar.getInstance();
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(tempFileName);
			sBuffer.append(calendar.get(Calendar.HOUR));
			sBuffer.append('_');
			sBuffer.append(calendar.get(Calendar.MINUTE));
			sBuffer.append('_');
			sBuffer.append(calendar.get(Calendar.SECOND));
			sBuffer.append('_');
			sBuffer.append(calendar.get(Calendar.MILLISECOND));
			tempFileName = sBuffer.toString();
		}
    }
    
    private String dealWithTimeStamp() {
        return TimeFormat.getNowtime2(0);
    }
}
