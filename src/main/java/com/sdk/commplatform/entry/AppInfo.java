/*
 * A plain holder for an app's id, key, Android Context and version-check mode, set through
 * setters. versionCheckStatus can be written but has no getter here.
 */
package com.sdk.commplatform.entry;

import android.content.Context;

public class AppInfo {
	private int appId; // 平台分配的游戏id
	private String appKey; // 平台分配的游戏key
	/**
	 * Holds a strong reference to whatever Context is stored, for as long as this object lives.
	 */
	private Context ctx;
	private int versionCheckStatus; // 检查更新方式

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public void setVersionCheckStatus(int versionCheckStatus) {
		this.versionCheckStatus = versionCheckStatus;
	}
}
