/*
 * One of the user's bundles with its status and times; a new instance already holds an empty
 * BundleInfo.
 */
package com.sdk.commplatform.entry;

public class MyBundleInfo {

	//BundleInfo
	public BundleInfo bundleInfo;
	//状态
	public int status;
	//申请时间
	public String subTime;
	//到期时间 
	public String subExpireTime;
	//退订时间
	public String unSubTime;
	
	public MyBundleInfo(){
		bundleInfo = new BundleInfo();
	}
	
}
