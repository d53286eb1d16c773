/*
 * Logging facade that always echoes each message to the console and, once initLogFile has found or
 * created the log directory, queues formatted lines to be appended to a UTF-8 log file. The
 * v/d/i/w/e methods all go through println, which filters by logLevel and hands lines to trace2,
 * which bounds the shared logQueue. initLog starts a WriteThread that drains the queue into the
 * file opened by initLogFile; without that thread, queued lines reach the file only when
 * closeLogWrite drains them. write rotates to a new file once the current one passes
 * LOG_FILE_MAX_SIZE, and closeLog stops the thread and can flush the queue first.
 */
package com.huawei.ability.logger;

import com.huawei.ability.filemanager.FileBrowserManager;
import com.huawei.ability.utils.TimeFormat;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 日志实现类
 * 
 * */
public final class Log {
	
	/**
	 * log目录下最多的log文件数量
	 * */
	public static final int LOG_MAX_QUANTITY = 15;
	
    /**
	 * 设置memory info开关
	 * */
	public static final boolean MEMORY_INFO = false;

	public static final int LOG_MAX_SIZE = 10000;

	/** 
	 * 日志等级：Verbose，显示所有日志 
	 **/
	public static final int VERBOSE = 1;
	/** 
	 * 日志等级：Debug
	 **/
	public static final int DEBUG = 2;
	/** 
	 * 日志等级：Info
     **/                    
	public static final int INFO = 3;
	/** 
	 * 日志等级：Warning
	 **/                   
	public static final int WARN = 4;
	/** 
	 * 日志等级：Error
     **/                    
	public static final int ERROR = 5;
	
	/**
	 * 单个log文件的最大值（单位字节）
	 * */
	public static final int LOG_FILE_MAX_SIZE = 1000*1000;
	
	/**
	 * Only initLogFile sets this; while it is false, println prints to the console but queues
	 * nothing.
	 */
	public static boolean isPrintLog = false;
	
	/**
	 * 日志队列
	 * */
	private static Vector logQueue = new Vector();
	
	/**
	 * 日志线程
	 * */
	private static Thread writeThread = null;
	
	/**
	 * 线程是否在运行
	 * */
	private static boolean threadRun = false;
	
	/**
	 * 日志队列最到容量
	 * */
	private static int maxLogSize = 200;
	
	/**
	 * 日志等级
	 * */
	private static int logLevel = Log.INFO;
	
	/**
	 * 日志目录
	 * */
	private static String logDir = "file:///root1/hwodp_log/";

	/**
	 * log输出字符串缓冲区
	 * */
	private static StringBuffer outLogs = new StringBuffer();
	 
	/**
	 * 日志文件句柄
	 * 
	 * */
	private static File logFile = null;

	/**
	 * 表示构造类
	 * 
	 */
	private Log() {
	}
	
	/**
	 * 日志初始化
	 * 
	 */
	public static synchronized void initLog() {
		// A level below VERBOSE (1), for example after setLogLevel(0), skips starting the writer
		// thread.
		if(logLevel < Log.VERBOSE){
			return;
		}
		threadRun = true;
		// Each call creates a new thread; threadRun is the only stop signal its loop checks.
		writeThread = new WriteThread();
		writeThread.start();
	}
		
	public static void initLogFile() {
		StringBuffer logFileBuilder = null;
		// 新建日志文件夹
		if (!FileSystem.isDirExists(logDir)) {
			FileSystem.createDir(logDir);
		}
		isPrintLog = FileSystem.isDirExists(logDir);
		System.out.println("Log initLog" + " isPrintLog = " + isPrintLog);  
		//最多保留15个log文件
		Vector fileNames = getHistoryLog(logDir);
	    // Once 15 or more entries are listed, one is deleted before a new file is added; it is
	    // whichever name the directory listing returns first, and only one is removed per call.
	    if((fileNames != null) && (fileNames.size() >= LOG_MAX_QUANTITY))
	    {
	    	System.out.println("delete log file name = " +  fileNames.elementAt(0));
	        FileBrowserManager.deleteFile((String)fileNames.elementAt(0)); //删除最老的一个
	    }
		if (isPrintLog && !"".equals(logDir)) {
		    logFileBuilder = new StringBuffer(logDir);
		}
		if (logFileBuilder != null) {
			if (isPrintLog) {
			    // The name joins "log_", TimeFormat.getNowtime2(0) and ".log"; openAddFile keeps
			    // any content already under that name, and a failed open leaves logFile null.
			    logFileName = "log_" + TimeFormat.getNowtime2(0) + ".log";
			    logFile = FileSystem.openAddFile(logFileBuilder.append(logFileName).toString());
			} else {
				System.out.println("Log initLog" + " failure");
			}
		} 
		
	}
	
	/**
	 * 获得指定目录下所有目录或文件的完整路径
	 */
	private static Vector getHistoryLog(final String path) {
        FileConnection fc = null;
        String fileName;
        Vector v = new Vector();
        Enumeration enumer;
        try {
        	// list() returns names relative to the directory, so each is prefixed with path to
        	// form a full URL; on error the possibly partial vector is returned, never null.
        	fc = (FileConnection) Connector.open(path, Connector.READ_WRITE);
            enumer = fc.list();
            while (enumer.hasMoreElements()) {
            fileName = (String)enumer.nextElement();
            v.addElement(path + fileName);
            }
        } catch(IOException ex) {
        	ex.printStackTrace();
        } finally {
            if(fc != null) {
            	try {
            		fc.close();
            	} catch(IOException e) {
            		e.printStackTrace();
            	}
            
            }
        }
        return v;
    }
	
	public static void setLogLevel(int level) {
		Log.logLevel = level;
	}

	public static void setLogDir(String dir) {
		Log.logDir = dir;
	}

	public static String getLogDir() {
		return Log.logDir;
	}

	public static synchronized void closeLog(boolean haveLog) {
		// Clearing threadRun lets the writer loop end after its current pass; the thread is not
		// joined.
		threadRun = false;
		writeThread = null;
		closeLogWrite(haveLog);
	}

	public static synchronized void closeLogWrite(boolean haveLog) {
		if (logFile != null) {
			if (haveLog) {
				synchronized (logQueue) {
					// With haveLog true, the remaining queue is written here synchronously while
					// the queue lock is held, so the writer thread cannot take entries in the
					// meantime.
					while (logQueue.size() > 0) {
						write((StringBuffer) logQueue.elementAt(0));
						logQueue.removeElementAt(0);
					}
				}
			}
			logFile.close();
			logFile = null;
		}
	}

	public static int v(String tag, String msg) {
		return println(VERBOSE, tag, msg, null);
	}
	public static int v(String tag, String msg, Throwable tr) {
		return println(VERBOSE, tag, msg, tr);
	}
	public static int v(String tag, Throwable tr) {
		return println(VERBOSE, tag, null, tr);
	}
	public static int d(String tag, String msg) {
		return println(DEBUG, tag, msg, null);
	}
	public static int d(String tag, String msg, Throwable tr) {
		return println(DEBUG, tag, msg, tr);
	}
	public static int d(String tag, Throwable tr) {
		return println(DEBUG, tag, null, tr);
	}
	public static int i(String tag, String msg) {
		return println(INFO, tag, msg, null);
	}
	public static int i(String tag, String msg, Throwable tr) {
		return println(INFO, tag, msg, tr);
	}
	public static int i(String tag, Throwable tr) {
		return println(INFO, tag, null, tr);
	}
	public static int w(String tag, String msg) {
		return println(WARN, tag, msg, null);
	}
	public static int w(String tag, String msg, Throwable tr) {
		return println(WARN, tag, msg, tr);
	}
	public static int w(String tag, Throwable tr) {
		return println(WARN, tag, null, tr);
	}
	public static int e(String tag, String msg) {
		return println(ERROR, tag, msg, null);
	}
	public static int e(String tag, String msg, Throwable tr) {
		return println(ERROR, tag, msg, tr);
	}
	public static int e(String tag, Throwable tr) {
		return println(ERROR, tag, null, tr);
	}
	private static String getStackTraceString(Throwable tr) {
		return tr.toString();
	}
	private static String getStackMessage(Throwable tr) {
		return tr.getMessage();
	}

	private static StringBuffer logs;

	/**
	 * The method returns 0 on every path. The console echo comes first and outLogs is cleared
	 * before any filtering, so the level and isPrintLog only affect the file; i("Net", "ok") at
	 * level INFO queues " [Inf] [" + thread text + "] Net: ok\n".
	 */
	private static synchronized int println(int priority, String tag, String msg, Throwable tr) {
	    if (tr == null) {
	    	outLogs.append("[").append(levelString(priority)).append("]");
        	outLogs.append("[").append(tag).append("]");
        	outLogs.append(msg);
            System.out.println(outLogs.toString());
	    } else {
        	outLogs.append("[").append(levelString(priority)).append("]");
        	outLogs.append("[").append(tag).append("]");
        	outLogs.append(msg).append("\n");
            System.out.println(outLogs.toString());
            tr.printStackTrace();
	    }
        outLogs.delete(0, outLogs.length());
		if (!isPrintLog) {
			return 0;
		}
		// Lower numbers are more verbose: at the default INFO (3), VERBOSE and DEBUG lines never
		// reach the file.
		if (priority < logLevel) {
			return 0;
		}
		// A fresh buffer is needed on each call because the queued object itself is later written
		// and then cleared by write.
		logs = new StringBuffer();
		logs.append(" [").append(levelString(priority)).append("]");
		logs.append(" [").append(Thread.currentThread()).append("]");

		// A null or empty msg also drops the tag, leaving only the level, the thread and any
		// exception text.
		if (msg != null && !msg.equals("")) { // have msg
		    logs.append(" ").append(tag).append(": ").append(msg);
		    if (tr != null) { //have exception
	            logs.append('\n');
	            logs.append(getStackTraceString(tr));
	            logs.append(" | ").append(getStackMessage(tr));
	       }
		} else { // no msg
		    if (tr != null) { //have exception
                logs.append(getStackTraceString(tr));
                logs.append(" | ").append(getStackMessage(tr));
			}
	    }
	    logs.append("\n");

        trace2(logs);

		return 0;
	}

	private static String levelString(int level) {
		switch (level) {
			case VERBOSE: {
				return "Ver";
			}
			case DEBUG: {
				return "Deb";
			}
			case INFO: {
				return "Inf";
			}
			case WARN: {
				return "War";
			}
			case ERROR: {
				return "Err";
			}
			default: {
				// Unknown levels get a label rather than being rejected.
				return "NoLevel";
			}
		}
	}

	private static class WriteThread extends Thread {
		public void run() {
			System.out.println("WriteThread start");
			while(threadRun) {
				StringBuffer lg = null;
				synchronized (logQueue) {
                    // Only one entry is taken per lock hold, so loggers can keep adding while a
                    // line is written; when the queue is empty the thread sleeps 200 ms before
                    // polling again.
                    if (logQueue.size() > 0) {
                    	lg = (StringBuffer) logQueue.elementAt(0);
                    	logQueue.removeElementAt(0);
                    }
				}
				if (lg != null) {
                    write(lg);
				} else {
	                try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
		    }
		}
	}

	private static synchronized void write(StringBuffer logString) {
		if (logFile == null && !threadRun) {
			return;
		}
		try {
		    // While the current file is larger than 1,000,000 bytes, changeFileOut closes it and
		    // opens a new timestamped file through initLogFile.
		    while(logFile.size() > LOG_FILE_MAX_SIZE){
		    	System.out.println("changeFileOut start");
		    	changeFileOut();
		    } 
		    logFile.write(logString.toString().getBytes("UTF-8"));
	        logString.delete(0, logString.length());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to write, including an encoding error, switches to a new file; the line
			// that failed is not retried.
			changeFileOut();
		}
	}
	
	private static void changeFileOut() {
		// Passing false closes the current file without draining the queue, so pending lines stay
		// queued for the new file.
		closeLogWrite(false);
		initLogFile();
	}
	/**
	 * startTime and endTime share these static fields, so overlapping measurements overwrite each
	 * other's start time.
	 */
	private static long preT;
    private static long curT;

	public static void startTime() {
		preT = System.currentTimeMillis();
	}

	public static void endTime(String msg) {
		curT = System.currentTimeMillis();
		System.out.println(msg + " time cost:" + (curT - preT) + " ms.");
	}
	 private static String logFileName = "";
	public static void trace2(StringBuffer s) {
		synchronized (logQueue) {
			// 队列满时丢弃最早的日志
			if (logQueue.size() > maxLogSize) {
                // The size is checked before adding, so the queue holds at most maxLogSize + 1
                // entries: at 200 nothing is dropped and the add makes 201, and at 201 the oldest
                // is removed first.
                logQueue.removeElementAt(0);
			}
            logQueue.addElement(s);
		}
	}
}
