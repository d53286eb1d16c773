/*
 * Callbacks that DownLoadTaskBase sends to its one registered listener as a task starts, resumes,
 * reports progress, stops, is cancelled or finishes; the boolean reports whether that step
 * succeeded.
 */
package com.huawei.ability.download;

public interface DownLoadManagerListener {

	public void onCancel(DownLoadTaskInfo taskinfo, boolean isSucc);

	public void onContinue(DownLoadTaskInfo taskinfo, boolean isSucc);

	public void onFinish(DownLoadTaskInfo taskinfo, String resultCode,
			boolean isSucc);

	public void onProcess(DownLoadTaskInfo taskinfo, int percent, long usedTime);

	public void onStart(DownLoadTaskInfo taskinfo);

	public void onStop(DownLoadTaskInfo taskinfo, boolean isSucc);
}
