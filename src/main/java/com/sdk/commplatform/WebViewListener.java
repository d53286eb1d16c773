/*
 * Callbacks for web view creation, page start and finish, errors and timeouts.
 */
package com.sdk.commplatform;

public interface WebViewListener
{
	public void onCreate();
	public void onReceivedError(String errorCode);
	public void onPageStarted(String url);
	public void onPageFinished(String url);
	public void onTimeOut(String url);
}
