/*
 * Keeps one account's download tasks in six state vectors (running threads, waiting, paused,
 * failed, timer and finished), saves each task through StorageHandler, and moves tasks between the
 * vectors as they are added, paused, cancelled or finished. init must run first, because it
 * creates the vectors and reloads the saved tasks. All public add methods go through one
 * synchronized addDownLoadTask, which returns a Vector holding a result code and the task. It runs
 * at most MAXNUMTHREADS DownLoadThread objects and queues the rest. onDownFinished, pauseTask and
 * startCancelTask then start the next waiting task when a slot frees up.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.filemanager.FileBrowserManager;
import com.huawei.ability.rms.StorageHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public abstract class DownLoadTaskBase implements DownLoadThreadListener,
		HttpListener {

	/**
	 * Result codes that addDownLoadTask puts first in the Vector it returns.
	 */
	public static final String DOWNLOAD_CODE_FILE_EXIST = "6";
	public static final String DOWNLOAD_CODE_TIMER_FILE_EXIST = "7";
	public static final String DOWNLOAD_CODE_TASK_EXIST = "1";
	public static final String DOWNLOAD_CODE_MAX_NUM = "2";
	public static final String DOWNLOAD_CODE_WAITED_3 = "3";
	public static final String DOWNLOAD_CODE_WAITED_4 = "4";
	public static final String DOWNLOAD_CODE_WAITED_5 = "5";
	public static final String DOWNLOAD_CODE_FAIL = "-1";
	public static final String DOWNLOAD_CODE_SUCC = "0";
	public static final String DOWNLOAD_CODE_URL_ERROR = "8";
	public static final String DOWNLOAD_CODE_URL_INVALID = "9";
	public static final String DOWNLOAD_CODE_STORAGE_ERROR = "10";

	/**
	 * Limit on running DownLoadThreads, checked when tasks are added, finished or paused; with a
	 * value of 1, each task started while another runs goes to waitVector.
	 */
	public static final int MAXNUMTHREADS = 1;
	/**
	 * Limit checked by isMaxNum over the running, paused, waiting, timer and failed vectors;
	 * finished tasks don't count toward it.
	 */
	public static final int MAXNUMDOWN = 15;

	/**
	 * Static, so all instances share it; init raises it to the highest saved taskID of the
	 * account, so new IDs follow the restored ones.
	 */
	protected static int nextTaskID = 0;

	/**
	 * Only isMaxDownLoadThread reads this, and it compares against maxThreads - 1; it has no link
	 * to MAXNUMTHREADS.
	 */
	public int maxThreads = 4;

	protected String mAccount;

	/**
	 * running tasks
	 */
	protected Vector threadVector;

	/**
	 * wait tasks
	 */
	protected Vector waitVector;

	/**
	 * pause tasks
	 */
	protected Vector pauseVector;

	/**
	 * failed tasks
	 */
	protected Vector failedVector;

	/**
	 * timered tasks
	 */
	protected Vector timerVector;

	/**
	 * finished tasks
	 */
	protected Vector finishVector;

	/**
	 * task listener
	 */
	protected DownLoadManagerListener listener;

	/**
	 * Url and path of the last new task refused because its file was already downloaded;
	 * reDownload submits them again.
	 */
	private String urlP;
	private String fileUrlP;

	/**
	 * if the task needs to be played while downloading
	 */
	private boolean isDownAndPlay = false;

	private boolean isProcess = false;
	/**
	 * A one-shot flag: addDownLoadTask resets it to true at the end of every call, so
	 * setNeedCheckLocalExistFile(false) affects only the next add.
	 */
	private boolean isNeedCheckLocalExistFile = true;

	/**
	 * Set by addTimerTask just before its add call, so the new task is parked in timerVector and
	 * not started; cleared after that call accepts or refuses the task.
	 */
	private boolean isTimer = false;

	/**
	 * used to make down load timered task
	 */
	protected WatchTask watchTask;

	/**
	 * Record store that init loads the saved tasks from.
	 */
	public abstract String getTableName();

	public abstract String getTAG();

	/**
	 * Must run before any other method, since every state vector is null until here. Each stored
	 * record is deserialized and sorted into the vector for its state. An exception during loading
	 * ends the loop but keeps the tasks already sorted.
	 */
	public void init(String account) {
		mAccount = account;
		threadVector = new Vector();
		waitVector = new Vector();
		pauseVector = new Vector();
		failedVector = new Vector();
		timerVector = new Vector();
		finishVector = new Vector();
		try {
			Vector v = StorageHandler.load(getTableName());
			if (v != null && !v.isEmpty()) {
				for (int i = 0; i < v.size(); i++) {
					byte[] byteData = (byte[]) v.elementAt(i);
					DownLoadTaskInfo info = DownLoadTaskInfo
							.deserialize(byteData);
					// Records of other accounts are skipped and can't be reached from this
					// instance.
					if (info.account.equals(mAccount)) {
						// With saved IDs 3 and 7 and a counter of 0, nextTaskID ends at 7, so the
						// next generated ID is 8.
						if (info.taskID > nextTaskID) {
							nextTaskID = info.taskID;
						}
						// states: 1 running, 2 paused, 3 failed, 4 timer, 5 waiting, 6 finished
						switch (info.state) {
						case DownLoadTaskInfo.DOWNLOADING:
							// a task that was running gets restarted first
							info.reStartLevel = DownLoadTaskInfo.START_LEVEL_HIGH;
							// It is restored as paused and not restarted here; startAllTask later
							// resumes the HIGH-level tasks before the NORMAL ones.
							info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
							pauseVector.addElement(info);

							break;
						case DownLoadTaskInfo.DOWNLAOD_PAUSE:
							info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
							pauseVector.addElement(info);
							break;
						case DownLoadTaskInfo.DOWNLOAD_FAILED:
							failedVector.addElement(info);
							break;
						case DownLoadTaskInfo.DOWNLOAD_TIMER:
							timerVector.addElement(info);
							break;
						case DownLoadTaskInfo.DOWNLOAD_WAITTING:
							waitVector.addElement(info);
							break;
						case DownLoadTaskInfo.DOWNLOAD_FINISHED:
							finishVector.addElement(info);
							break;
						default:
							break;
						}
					}
				}
				// The watcher starts here only if timer tasks were restored; in other cases
				// addTimerTask starts it when needed.
				if (!timerVector.isEmpty()) {
					watchTask = new WatchTask(this);
					watchTask.start();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets a one-shot flag for the shared add path: when the task is started or queued,
	 * DataHandler's play fields point at it, and a refusal for a duplicate or for the count limit
	 * clears them.
	 */
	public Vector addDownLoadPlayTask(String url, String filePath) {
		isDownAndPlay = true;
		return this.addDownLoadTask(url, filePath);
	}

	/**
	 * Submits an existing task again. It is first removed from the vector for its current state,
	 * so the add path can put it into the running, waiting or failed vector without a duplicate.
	 * Its nonzero taskID marks it as not new, so the duplicate, count and local-file checks are
	 * skipped.
	 */
	public Vector addDownLoadTask(DownLoadTaskInfo taskInfo) {
		Vector v = getVector(taskInfo.state);
		if (v != null)
			v.removeElement(taskInfo);
		return this.addDownLoadTask(taskInfo, taskInfo.url, taskInfo.fileUrl,
				taskInfo.taskID);
	}

	public void setNeedCheckLocalExistFile(boolean needCheck) {
		isNeedCheckLocalExistFile = needCheck;
	}

	public static void downLoadWaitTask() {

	}

	/**
	 * The central add path: returns Vector [code, taskInfo]. New tasks (taskID 0) are checked for
	 * a duplicate showName, for the MAXNUMDOWN limit and for an already downloaded local file, in
	 * that order. An accepted task is then parked as a timer task, queued, marked failed or
	 * started on a new DownLoadThread, and saved.
	 */
	private synchronized Vector addDownLoadTask(DownLoadTaskInfo taskInfo,
			String url, String filePath, int taskID) {
		boolean isNewTask = false;
		Vector ret = new Vector();
		String res = DOWNLOAD_CODE_FAIL;
		// A taskID of 0 marks a fresh DownLoadTaskInfo; an existing task keeps its ID.
		if (taskID == 0) {
			isNewTask = true;
			taskInfo.taskID = generateTaskID();
		} else
			taskInfo.taskID = taskID;

		taskInfo.url = url;
		taskInfo.fileUrl = filePath;
		taskInfo.account = mAccount;
		// showName, the file name taken from filePath, is the key that isAlreadyExist and the
		// local-file check compare.
		taskInfo.showName = FileBrowserManager.getFileName(filePath);
		// A refused task is not saved and is put into no vector.
		if (isNewTask && isAlreadyExist(taskInfo.showName)) {
			res = DOWNLOAD_CODE_TASK_EXIST;
			recoverAllData();
		} else if (isNewTask && isMaxNum()) {
			res = DOWNLOAD_CODE_MAX_NUM;
			recoverAllData();
		} else if (isNewTask && isNeedCheckLocalExistFile
				&& FileBrowserManager.isFileHaveDownLoaded(taskInfo.showName, url)) {
			// A caller can retry through reDownload after setNeedCheckLocalExistFile(false), which
			// makes the next add skip this check.
			res = DOWNLOAD_CODE_FILE_EXIST;
			if (isTimer)
				res = DOWNLOAD_CODE_TIMER_FILE_EXIST;
			urlP = taskInfo.url;
			fileUrlP = taskInfo.fileUrl;
		} else {
			// Timer tasks are parked without being started; timerTaskGo later submits them again.
			if (isNewTask && isTimer) {
				taskInfo.state = DownLoadTaskInfo.DOWNLOAD_TIMER;
				timerVector.addElement(taskInfo);
				isTimer = false;
				res = DOWNLOAD_CODE_SUCC;
			} else {
				if (isDownAndPlay) {
					DataHandler.isNeedPlay = true;
					DataHandler.playInfo = taskInfo;
					DataHandler.downAndPlayTaskID = taskInfo.taskID;
					isDownAndPlay = false;
				}

				// A task starts only if a thread slot is free and isReadyRunTask passes. Because
				// of the ||, isReadyRunTask isn't called when all slots are taken. For example,
				// with MAXNUMTHREADS 1 and one task running, a second task is queued with code 3,
				// or with 4 or 5 when a play is pending.
				if (threadVector.size() >= MAXNUMTHREADS
						|| !(isReadyRunTask(taskInfo))) {
					if (threadVector.size() >= MAXNUMTHREADS) {
						taskInfo.state = DownLoadTaskInfo.DOWNLOAD_WAITTING;
						taskInfo.startTime = 0;
						taskInfo.size = 0;
						waitVector.addElement(taskInfo);
						// Code 4 means a new task and 5 a resubmitted one while
						// DataHandler.isNeedPlay is set; either way recoverAllData then clears the
						// play state.
						if (DataHandler.isNeedPlay) {
							if (isNewTask)
								res = DOWNLOAD_CODE_WAITED_4;
							else
								res = DOWNLOAD_CODE_WAITED_5;
						} else
							res = DOWNLOAD_CODE_WAITED_3;
						recoverAllData();
					} else {
						// A slot is free but isReadyRunTask failed, because of missing free
						// storage or a missing card, so the task is marked failed and the next
						// waiting task is tried.
						taskInfo.state = DownLoadTaskInfo.DOWNLOAD_FAILED;
						failedVector.addElement(taskInfo);
						recoverAllData();
						startOneWaitTask();
					}
				} else {
					taskInfo.state = DownLoadTaskInfo.DOWNLOADING;
					taskInfo.startTime = System.currentTimeMillis();
					DownLoadThread thread = new DownLoadThread(taskInfo, this,
							true);
					threadVector.addElement(thread);
					thread.start();
					// The listener gets onStart for a new task and onContinue for a resubmitted
					// one.
					if (listener != null) {
						if (isNewTask)
							listener.onStart(taskInfo);
						else
							listener.onContinue(taskInfo, true);
					}
					res = DOWNLOAD_CODE_SUCC;
				}
			}
			// Every accepted task is saved, whether running, waiting, failed or timer; refused
			// tasks are not.
			updateRMS(false, taskInfo);

		}
		isNeedCheckLocalExistFile = true;
		ret.addElement(res);
		ret.addElement(taskInfo);
		return ret;
	}

	/**
	 * Clears DataHandler's download-and-play state and the two one-shot flags once a task is
	 * refused or not started at once.
	 */
	private void recoverAllData() {
		DataHandler.isNeedPlay = false;
		DataHandler.playInfo = null;
		DataHandler.downAndPlayTaskID = -1;
		isDownAndPlay = false;
		isTimer = false;
	}

	/**
	 * Submits as a new task the url and path saved by the last refusal for an existing file; both
	 * are null until such a refusal happens.
	 */
	public Vector reDownload() {
		return addDownLoadTask(urlP, fileUrlP);
	}

	public Vector addDownLoadTask(String url, String filePath) {
		return addDownLoadTask(new DownLoadTaskInfo(), url, filePath, 0);
	}

	/**
	 * Starts WatchTask at most once per instance, then adds the task with isTimer set so it is
	 * parked.
	 */
	public Vector addTimerTask(String httpUrl, String fileUrl) {
		isTimer = true;
		if (watchTask == null) {
			watchTask = new WatchTask(this);
			watchTask.start();
		}
		return addDownLoadTask(new DownLoadTaskInfo(), httpUrl, fileUrl, 0);
	}

	/**
	 * When the task has a notify URI, an HttpThread first sends a fixed body to it; the task is
	 * then removed, and the listener gets the result of the removal.
	 */
	public void cancelTask(DownLoadTaskInfo info) {
		if (info == null)
			return;
		String notifyURI = info.notifyURI;
		if (notifyURI != null && notifyURI.trim().length() != 0) {
			StringBuffer data = new StringBuffer();
			data.append("902");
			HttpThread thread = new HttpThread(notifyURI, this, data.toString());
			thread.start();
		}
		boolean flag = startCancelTask(info);
		if (listener != null)
			listener.onCancel(info, flag);

	}

	/**
	 * Cancels every task from getAllTask, finished ones included, deleting their records and play
	 * files. getAllTask returns a new Vector, so removing tasks from the state vectors does not
	 * disturb this loop.
	 */
	public void clearCache() {
		Vector allTasks = getAllTask();
		if (allTasks != null && allTasks.size() != 0) {
			for (int i = 0; i < allTasks.size(); i++) {
				DownLoadTaskInfo info = (DownLoadTaskInfo) allTasks
						.elementAt(i);
				startCancelTask(info);
			}
		}

	}

	/**
	 * For a running task, the thread's cancelTask result is returned and a waiting task fills the
	 * freed slot; in any other state the task is taken from its vector and true is returned. After
	 * that, the file at playUrl is deleted if it exists, and the stored record is deleted.
	 */
	private boolean startCancelTask(DownLoadTaskInfo info) {
		boolean flag;
		if (info.state == DownLoadTaskInfo.DOWNLOADING) {
			DownLoadThread thread = getDownLoadThread(info.taskID);
			flag = thread.cancelTask();
			threadVector.removeElement(thread);
			if (!isMaxDownThread())
				startOneWaitTask();
		} else {
			flag = true;
			Vector tempVector = getVector(info.state);
			tempVector.removeElement(info);
		}
		// An IOException while opening or deleting the play file is ignored, so the record is
		// still deleted.
		try {
			if (info.playUrl != null && !info.playUrl.trim().equals("")) {

				FileConnection fico = (FileConnection) Connector.open(
						info.playUrl, Connector.READ_WRITE);
				if (fico.exists()) {
					fico.delete();
				}
			}
		} catch (IOException e) {
		}
		updateRMS(true, info);
		return flag;
	}

	/**
	 * Plays the finish sound on its own thread, so onDownFinished does not wait for it.
	 */
	private void finishRing() {
		Thread t = new Thread(new FinishRingTask(this));
		t.start();
	}

	/**
	 * IDs wrap around: from 9998 the counter goes to 9999, is reset, and 1 is returned, so 9999 is
	 * never handed out.
	 */
	private int generateTaskID() {
		nextTaskID++;
		if (nextTaskID == 9999)
			nextTaskID = 1;
		return nextTaskID;
	}

	/**
	 * Returns a new Vector holding the paused, failed, timer, waiting and finished tasks, then the
	 * task of each running thread; it is null only before init.
	 */
	public Vector getAllTask() {
		Vector v;
		if (threadVector == null && pauseVector == null && failedVector == null)
			v = null;
		else {
			v = new Vector();
			if (pauseVector != null) {
				for (int i = 0; i < pauseVector.size(); i++) {
					v.addElement(pauseVector.elementAt(i));
				}
			}
			if (failedVector != null) {
				for (int i = 0; i < failedVector.size(); i++) {
					v.addElement(failedVector.elementAt(i));
				}
			}
			if (timerVector != null) {
				for (int i = 0; i < timerVector.size(); i++) {
					v.addElement(timerVector.elementAt(i));
				}
			}
			if (waitVector != null) {
				for (int i = 0; i < waitVector.size(); i++) {
					v.addElement(waitVector.elementAt(i));
				}

			}
			if (finishVector != null) {
				for (int i = 0; i < finishVector.size(); i++) {
					v.addElement(finishVector.elementAt(i));
				}
			}
			if (threadVector != null) {
				for (int i = 0; i < threadVector.size(); i++) {
					DownLoadThread thread = (DownLoadThread) threadVector
							.elementAt(i);
					DownLoadTaskInfo info = thread.getTaskInfo();
					v.addElement(info);
				}
			}
		}
		return v;
	}

	/**
	 * Linear search by taskID; returns null when no running thread matches.
	 */
	public DownLoadThread getDownLoadThread(int taskID) {
		DownLoadThread thread = null;
		if (threadVector != null) {
			for (int i = 0; i < threadVector.size(); i++) {
				int id = ((DownLoadThread) threadVector.elementAt(i))
						.getTaskInfo().taskID;
				if (taskID == id) {
					thread = (DownLoadThread) threadVector.elementAt(i);
					break;
				}
			}
			return thread;
		} else
			return null;
	}

	public Vector getFinishTask() {
		return finishVector;
	}

	/**
	 * Returns the first finished task whose finishUrl equals the argument, or null.
	 */
	public DownLoadTaskInfo getFinishTask(String finishurl) {
		DownLoadTaskInfo info = null;
		Enumeration e = finishVector.elements();
		while (e.hasMoreElements()) {
			info = (DownLoadTaskInfo) e.nextElement();
			if (info.finishUrl.equals(finishurl)) {
				return info;
			}
		}

		return null;

	}

	/**
	 * Takes the head of waitVector, so waiting tasks start in the order they were queued.
	 */
	private DownLoadTaskInfo getOneWaitTask() {
		return (waitVector != null && !waitVector.isEmpty()) ? (DownLoadTaskInfo) waitVector
				.elementAt(0)
				: null;
	}

	/**
	 * The state picks the vector to search; finished tasks and unknown states give null.
	 */
	public DownLoadTaskInfo getTaskByTaskID(int taskID, int state) {
		DownLoadTaskInfo info = null;
		switch (state) {
		case DownLoadTaskInfo.DOWNLOADING:
			info = getDownLoadThread(taskID).getTaskInfo();
			break;
		case DownLoadTaskInfo.DOWNLAOD_PAUSE:
			info = getPauseTask(taskID);
			break;
		case DownLoadTaskInfo.DOWNLOAD_WAITTING:
			info = getWaitTask(taskID);
			break;
		case DownLoadTaskInfo.DOWNLOAD_FAILED:
			info = getFailedTask(taskID);
			break;
		case DownLoadTaskInfo.DOWNLOAD_TIMER:
			info = getTimerTask(taskID);
			break;
		default:
			break;
		}
		return info;
	}

	private synchronized DownLoadTaskInfo getPauseTask(int taskID) {
		if (pauseVector != null) {
			for (int i = 0; i < pauseVector.size(); i++) {
				int id = ((DownLoadTaskInfo) pauseVector.elementAt(i)).taskID;
				if (taskID == id) {
					return (DownLoadTaskInfo) pauseVector.elementAt(i);
				}
			}
			return null;
		} else
			return null;
	}

	private synchronized DownLoadTaskInfo getFailedTask(int taskID) {
		DownLoadTaskInfo info = null;
		if (failedVector != null && !failedVector.isEmpty()) {
			for (int i = 0; i < failedVector.size(); i++) {
				if (taskID == ((DownLoadTaskInfo) failedVector.elementAt(i)).taskID) {
					info = (DownLoadTaskInfo) failedVector.elementAt(i);
					break;
				}
			}
			return info;
		} else
			return info;
	}

	private synchronized DownLoadTaskInfo getTimerTask(int taskID) {
		DownLoadTaskInfo info = null;
		if (timerVector != null && !timerVector.isEmpty()) {
			for (int i = 0; i < timerVector.size(); i++) {
				if (taskID == ((DownLoadTaskInfo) timerVector.elementAt(i)).taskID) {
					info = (DownLoadTaskInfo) timerVector.elementAt(i);
					break;
				}
			}
			return info;
		} else
			return info;
	}

	private synchronized DownLoadTaskInfo getWaitTask(int taskID) {
		if (waitVector != null) {
			for (int i = 0; i < waitVector.size(); i++) {
				int id = ((DownLoadTaskInfo) waitVector.elementAt(i)).taskID;
				if (taskID == id) {
					return (DownLoadTaskInfo) waitVector.elementAt(i);
				}
			}
			return null;
		} else
			return null;
	}

	public Vector getThreadVector() {
		return threadVector;
	}

	/**
	 * Maps a task state to its vector. DOWNLOADING maps to threadVector, which holds
	 * DownLoadThread objects and not task infos; unknown states give null.
	 */
	public Vector getVector(int type) {
		Vector v = null;
		switch (type) {
		case DownLoadTaskInfo.DOWNLOAD_FAILED:
			v = failedVector;
			break;
		case DownLoadTaskInfo.DOWNLAOD_PAUSE:
			v = pauseVector;
			break;
		case DownLoadTaskInfo.DOWNLOADING:
			v = threadVector;
			break;
		case DownLoadTaskInfo.DOWNLOAD_TIMER:
			v = timerVector;
			break;
		case DownLoadTaskInfo.DOWNLOAD_WAITTING:
			v = waitVector;
			break;
		case DownLoadTaskInfo.DOWNLOAD_FINISHED:
			v = finishVector;
			break;
		default:
			break;
		}
		return v;
	}

	/**
	 * Matches showName against the running, paused, timer, waiting and failed tasks but not the
	 * finished ones, so a finished file can be added again, subject to the local-file check.
	 */
	private boolean isAlreadyExist(String showName) {

		if (threadVector != null && !threadVector.isEmpty()) {
			for (int i = 0; i < threadVector.size(); i++) {
				DownLoadThread thread = (DownLoadThread) threadVector
						.elementAt(i);
				String tempName = thread.getTaskInfo().showName;
				if (showName.equals(tempName)) {
					return true;
				}
			}
		}
		if (pauseVector != null && !pauseVector.isEmpty()) {
			for (int i = 0; i < pauseVector.size(); i++) {
				String tempName = ((DownLoadTaskInfo) pauseVector.elementAt(i)).showName;
				if (tempName.equals(showName)) {
					return true;
				}
			}
		}
		if (timerVector != null && !timerVector.isEmpty()) {
			for (int i = 0; i < timerVector.size(); i++) {
				String tempName = ((DownLoadTaskInfo) timerVector.elementAt(i)).showName;
				if (tempName.equals(showName)) {
					return true;
				}
			}
		}
		if (waitVector != null && !waitVector.isEmpty()) {
			for (int i = 0; i < waitVector.size(); i++) {
				String tempName = ((DownLoadTaskInfo) waitVector.elementAt(i)).showName;
				if (tempName.equals(showName)) {
					return true;
				}
			}
		}
		if (failedVector != null && !failedVector.isEmpty()) {
			for (int i = 0; i < failedVector.size(); i++) {
				String tempName = ((DownLoadTaskInfo) failedVector.elementAt(i)).showName;
				if (tempName.equals(showName)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isMaxDownThread() {
		return threadVector.size() >= MAXNUMTHREADS;
	}

	/**
	 * For example, 1 running, 10 paused and 4 failed tasks add up to 15, so new tasks are refused
	 * with DOWNLOAD_CODE_MAX_NUM.
	 */
	public boolean isMaxNum() {
		int num = 0;
		num += threadVector.size();
		num += pauseVector.size();
		num += waitVector.size();
		num += timerVector.size();
		num += failedVector.size();
		if (num >= MAXNUMDOWN)
			return true;
		else
			return false;
	}

	/**
	 * Checks the target before a start, choosing among three cases. If the parent folder exists,
	 * progress is kept only while the temp file (tempPrefix + showName) exists. If the folder is
	 * missing but its drive exists, the download restarts from zero. If the drive is missing, the
	 * file goes to DataHandler.downloadPath and starts over, or isFailedForCard is set when that
	 * drive is missing too. For example, with size 1000 and downloadSize 400, 600 bytes must be
	 * free while the temp file exists, and 1000 once it is gone.
	 */
	private boolean isReadyRunTask(DownLoadTaskInfo info) {
		boolean ready = true;
		String fpath = FileBrowserManager.getFatherPath(info.fileUrl);
		if (FileBrowserManager.isFileExist(fpath)) {
			if (!FileBrowserManager.isFileExist(fpath
					+ DataHandler.tempPrefix + info.showName)) {
				info.downloadSize = 0;
				info.percent = 0;
			}

			if (FileBrowserManager.isHaveFreeMemory(info.fileUrl, info.size
					- info.downloadSize))
				info.hasFreeStorage = true;
			else {
				info.hasFreeStorage = false;
				return false;
			}
		} else {
			if (FileBrowserManager.isDriverExist(info.fileUrl)) {
				info.downloadSize = 0;
				info.percent = 0;
				if (FileBrowserManager.isHaveFreeMemory(info.fileUrl, info.size
						- info.downloadSize))
					info.hasFreeStorage = true;
				else {
					info.hasFreeStorage = false;
					return false;
				}
			} else {
				if (FileBrowserManager.isDriverExist(DataHandler.downloadPath)) {
					if (FileBrowserManager.isHaveFreeMemory(info.fileUrl,
							info.size - info.downloadSize)) {
						info.hasFreeStorage = true;
						info.downloadSize = 0;
						info.percent = 0;
						info.fileUrl = DataHandler.downloadPath + info.showName;
					} else {
						info.hasFreeStorage = false;
						return false;
					}
				} else {
					info.isFailedForCard = true;
					return false;
				}
			}
		}
		return ready;
	}

	public void onDownError(DownLoadTaskInfo info, int resultCode) {

	}

	/**
	 * Called when a thread ends: removes the thread, files its task as failed or finished, saves
	 * it, plays the sound on success and tells the listener. The wait queue is then checked even
	 * when no thread matched taskID.
	 */
	public void onDownFinished(boolean success, String resultCode, int taskID,
			byte[] data) {
		DownLoadThread thread = getDownLoadThread(taskID);
		if (thread != null) {
			DownLoadTaskInfo info = thread.getTaskInfo();
			info.canControl = true;
			threadVector.removeElement(thread);
			if (!success) {
				info.state = DownLoadTaskInfo.DOWNLOAD_FAILED;
				DataHandler.playInfo = null;
				failedVector.addElement(info);
				updateRMS(false, info);
			} else {
				info.state = DownLoadTaskInfo.DOWNLOAD_FINISHED;
				finishVector.addElement(info);
				updateRMS(false, info);
				finishRing();
			}
			if (listener != null)
				listener.onFinish(thread.getTaskInfo(), resultCode, success);
		}
		if (threadVector.size() < MAXNUMTHREADS)
			startOneWaitTask();
	}

	public void onError(int code, String message) {

	}

	public void onFinish(byte[] data, int size) {

	}

	/**
	 * Passes thread progress on to the listener with the percent and usedTime stored on the task.
	 */
	public void onProcess(DownLoadTaskInfo info) {
		if (listener != null)
			listener.onProcess(info, info.percent, info.usedTime);
	}

	public void onProgress(int percent) {

	}

	public void onSetSize(int size) {

	}

	/**
	 * Returns -1 with no change for tasks that are already paused, failed or finished, and 0
	 * otherwise. A running task's thread is cancelled and its slot refilled from the wait queue.
	 * Waiting and timer tasks, like tasks in any other state, are moved to pauseVector and saved.
	 */
	public int pauseTask(DownLoadTaskInfo info) {
		int result = 0;
		if (info.state == DownLoadTaskInfo.DOWNLOADING) {
			DownLoadThread thread = getDownLoadThread(info.taskID);
			thread.cancelTask();
			threadVector.removeElement(thread);
			info.canControl = true;
			if (!isMaxDownThread())
				startOneWaitTask();
		} else if (info.state == DownLoadTaskInfo.DOWNLOAD_WAITTING) {
			waitVector.removeElement(info);
		} else if (info.state == DownLoadTaskInfo.DOWNLOAD_TIMER) {
			timerVector.removeElement(info);
		} else if (info.state == DownLoadTaskInfo.DOWNLAOD_PAUSE
				|| info.state == DownLoadTaskInfo.DOWNLOAD_FAILED
				|| info.state == DownLoadTaskInfo.DOWNLOAD_FINISHED) {
			return -1;
		}
		info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
		pauseVector.addElement(info);

		if (listener != null)
			listener.onStop(info, true);
		updateRMS(false, info);
		return result;
	}

	/**
	 * Same moves as pauseTask, except that no waiting task is started after a running task stops.
	 */
	public int quitTask(DownLoadTaskInfo info) {
		int result = 0;
		if (info.state == DownLoadTaskInfo.DOWNLOADING) {
			DownLoadThread thread = getDownLoadThread(info.taskID);
			thread.cancelTask();
			threadVector.removeElement(thread);
			info.canControl = true;
		} else if (info.state == DownLoadTaskInfo.DOWNLOAD_WAITTING) {
			waitVector.removeElement(info);
		} else if (info.state == DownLoadTaskInfo.DOWNLOAD_TIMER) {
			timerVector.removeElement(info);
		} else if (info.state == DownLoadTaskInfo.DOWNLAOD_PAUSE
				|| info.state == DownLoadTaskInfo.DOWNLOAD_FAILED
				|| info.state == DownLoadTaskInfo.DOWNLOAD_FINISHED) {
			return -1;
		}
		info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
		pauseVector.addElement(info);

		if (listener != null)
			listener.onStop(info, true);
		updateRMS(false, info);
		return result;
	}

	public void removeFinishTask(DownLoadTaskInfo info) {
		finishVector.removeElement(info);
		updateRMS(true, info);

	}

	/**
	 * Cancels each running thread and saves its task as paused with HIGH restart level, and saves
	 * waiting tasks as paused with NORMAL level. A later init and startAllTask then resume the
	 * formerly running tasks first. The in-memory vectors are left as they were.
	 */
	public void saveTask() {
		Enumeration e = threadVector.elements();
		while (e.hasMoreElements()) {
			DownLoadThread thread = (DownLoadThread) e.nextElement();
			DownLoadTaskInfo temp = thread.getTaskInfo();
			thread.cancelTask();
			temp.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
			temp.reStartLevel = DownLoadTaskInfo.START_LEVEL_HIGH;
			updateRMS(false, temp);
		}
		e = waitVector.elements();
		while (e.hasMoreElements()) {
			DownLoadTaskInfo info = (DownLoadTaskInfo) e.nextElement();
			info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
			info.reStartLevel = DownLoadTaskInfo.START_LEVEL_NORMAL;
			updateRMS(false, info);
		}
	}

	public void setListener(DownLoadManagerListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs only when DataHandler.isOnline is set. Paused tasks are first collected into two lists,
	 * because addDownLoadTask removes each one from pauseVector, which must not change while it is
	 * being enumerated. Tasks with level NONE stay paused, and each collected task is reset to
	 * NONE before it is submitted.
	 */
	public void startAllTask() {
		if (DataHandler.isOnline) {
			Vector vToDown = new Vector();
			Vector vToDownLater = new Vector();
			Enumeration e = pauseVector.elements();
			while (e.hasMoreElements()) {
				DownLoadTaskInfo info = (DownLoadTaskInfo) e.nextElement();
				if (info.reStartLevel == DownLoadTaskInfo.START_LEVEL_NORMAL)
					vToDownLater.addElement(info);
				else if (info.reStartLevel == DownLoadTaskInfo.START_LEVEL_HIGH)
					vToDown.addElement(info);
				info.reStartLevel = DownLoadTaskInfo.START_LEVEL_NONE;
			}
			e = vToDown.elements();
			while (e.hasMoreElements()) {
				addDownLoadTask((DownLoadTaskInfo) e.nextElement());
			}
			e = vToDownLater.elements();
			while (e.hasMoreElements()) {
				addDownLoadTask((DownLoadTaskInfo) e.nextElement());
			}
		}
	}

	/**
	 * Submits the head of the wait queue again, if there is one; it then starts, waits again or
	 * fails.
	 */
	private void startOneWaitTask() {
		DownLoadTaskInfo info = getOneWaitTask();
		if (info != null)
			this.addDownLoadTask(info);
	}

	/**
	 * Submits each parked timer task through addDownLoadTask, which starts it or queues it.
	 */
	protected void timerTaskGo() {
		if (timerVector == null || timerVector.isEmpty())
			return;
		// each started task is removed from timerVector, so index 0 is taken until it is empty
		int i = 0;
		while (i < timerVector.size()) {
			DownLoadTaskInfo info = (DownLoadTaskInfo) timerVector.elementAt(i);
			addDownLoadTask(info);
		}
	}

	/**
	 * Deletes the record of the task or stores it. It returns false for a null task, and the
	 * delete path always returns true.
	 */
	public synchronized boolean updateRMS(boolean isDelete,
			DownLoadTaskInfo info) {
		boolean result = true;
		if (info == null)
			return false;
		if (isDelete) {
			StorageHandler.deleteRecordStore(info.getKey(), info.sid);

		} else {
			result = StorageHandler.storeOrUpdate(info);
		}
		return result;
	}

	/**
	 * With maxThreads 4, this is true once 3 threads are running.
	 */
	public boolean isMaxDownLoadThread() {
		return threadVector == null ? false
				: threadVector.size() >= maxThreads - 1;
	}

	/**
	 * Adds up the bytes still needed by the other running tasks, subtracts the bytes already
	 * downloaded by the task with taskID, and adds extraSize. For example, another task with size
	 * 100 and 40 done, this task with 30 done and extraSize 50 need 60 - 30 + 50 = 80 free bytes.
	 */
	public boolean isHaveFreeMemory(String fileurl, int taskID, long extraSize) {
		long size = 0;
		if (threadVector != null && !threadVector.isEmpty()) {
			for (int i = 0; i < threadVector.size(); i++) {
				DownLoadThread thread = (DownLoadThread) threadVector
						.elementAt(i);
				DownLoadTaskInfo info = thread.getTaskInfo();
				if (taskID != info.taskID)
					size += info.size - info.downloadSize;
				else
					size -= info.downloadSize;
			}
		}
		return FileBrowserManager.isHaveFreeMemory(fileurl, size + extraSize);
	}
}
