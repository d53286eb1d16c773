/*
 * Wraps a caller's HttpListener so a finished download is also written, on a new thread, as the
 * hidden file storeDir + picName. onFinish and onError are forwarded to the wrapped listener, and
 * progress is dropped. The wrapped listener must be non-null, since both forwards call it
 * directly.
 */
package com.huawei.ability.image;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import com.huawei.ability.net.HttpListener;

class NetworkPicSaveManager implements HttpListener {
	private HttpListener listener = null;
	private String picName = "";
	private String storeDir = "";
	
	public NetworkPicSaveManager(HttpListener listener, String picName, String dir) {
		this.listener = listener;
		this.picName = picName;
		this.storeDir = dir;
	}
	
	public void onProgress(Object invoker, int progress) {
	}
	
	public void onError(Object invoker, int error, String message) {
		listener.onError(invoker, error, message);
	}

	public void onFinish(final Object invoker, final byte[] data, final int size) {
		// Nothing is saved when storeDir is null or empty. An existing file is left untouched, and
		// write failures are swallowed.
		if ((null != storeDir) && (!"".equals(storeDir))) {
			new Thread(new Runnable() {
				public void run() {
					FileConnection fc = null;
					
					try {
							fc = (FileConnection) Connector.open(storeDir + picName, Connector.READ_WRITE);
							if (!fc.exists()) {
								fc.create();
								fc.setHidden(true);
								OutputStream os = fc.openOutputStream();
								os.write(data);
								os.flush();
								os.close();
								fc.close();
								fc = null;
							}
					} catch (Exception ex) {
						if(fc != null) {
							try {
								fc.close();
								fc = null;
							} catch (Exception e) {
							}
						}
					}finally{
						if (fc != null) {
							try {
								fc.close();
							} catch (Exception e) {
							}
						}
					}
				}
			}).start();
		}
		// Runs without waiting for the write thread, so the file may not exist yet when the
		// wrapped listener runs.
		listener.onFinish(invoker, data, size);
	}
}
