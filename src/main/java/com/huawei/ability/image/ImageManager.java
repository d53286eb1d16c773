/*
 * Resolves images for the UI: bundled PNGs by name, and remote pictures through a file cache in
 * ClientFileManager.dirPicture. Cached pictures are keyed by a sanitised form of their URL. On a
 * cache miss the download is queued on HttpPoolManager and a bundled placeholder is returned
 * meanwhile. Also downscales images by nearest-neighbour sampling driven by per-axis index tables
 * from fillTab.
 */
package com.huawei.ability.image;

import com.huawei.ability.filemanager.ClientFileManager;
import com.huawei.ability.net.HttpListener;
import com.huawei.ability.net.HttpPoolManager;
import com.huawei.ability.net.HttpTask;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageManager{
	private static final String LOCAL_IMG_DIR = "/images/";
	
	/**
	 * Loads a PNG bundled under /images/; returns null when the resource is missing or unreadable.
	 */
	public static Image getImage(String name){
		Image img = null;
		try{
			img = Image.createImage(LOCAL_IMG_DIR + name + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return img;
	}
	
	public static Image getImage(String filePath, String noPicName, HttpListener imgListOverListener, Object imageObj) {
		Image image = null;
		
		if ((null != filePath) && (!"".equals(filePath)) && (filePath.length() > 7)) {
			String tmpSaveName = filtSpecialChar(filePath.substring(7));
			ClientFileManager.getInstance();
			
			if ((null != ClientFileManager.dirPicture) && (!"".equals(ClientFileManager.dirPicture))) {
				byte[] data = ClientFileManager.getInstance().getFileData(ClientFileManager.dirPicture + tmpSaveName);
				
		    	try {
	    			// A cached file that fails to decode is ignored, so the picture is downloaded
	    			// again.
	    			if(data != null && data.length > 0) image = Image.createImage(data, 0, data.length);
				}catch (Exception e) {}	
			}
			
			if (null == image) {
				// The download's listener is a NetworkPicSaveManager, which stores the bytes under
				// the cache name and forwards them to imgListOverListener. The caller gets the
				// placeholder now and the real picture only through that listener.
				NetworkPicSaveManager savePic = new NetworkPicSaveManager(imgListOverListener, tmpSaveName, ClientFileManager.dirPicture);
				HttpTask task = new HttpTask(filePath, savePic, null, imageObj);
				HttpPoolManager.getIntance().addPicturePool(task);
				
				image = getImage(noPicName);
			}
		} else {
			image = getImage(noPicName);
		}
		
		return image;
	}
	
	/**
	 * Queues the download like getImage but skips the cache lookup and saving: the caller's
	 * listener receives the data directly while the placeholder is returned.
	 */
	public static Image getOnceImage(String filePath, String noPicName, HttpListener imgListOverListener, Object imageObj) {
		Image image = null;
		
		if ((null != filePath) && (!"".equals(filePath)) && (filePath.length() > 7)) {
			HttpTask task = new HttpTask(filePath, imgListOverListener, null, imageObj);
			HttpPoolManager.getIntance().addPicturePool(task);
				
			image = getImage(noPicName);
		} else {
			image = getImage(noPicName);
		}
		
		return image;
	}

	/**
	 * Any text up to and including "http:" plus two more characters is dropped, then each of \ / <
	 * > : * ? | % becomes '~', giving a flat file name.
	 */
	public static String filtSpecialChar(String url) {
		String temp = url;
		
		if (temp.indexOf("http:") >= 0) {
			temp = temp.substring(temp.indexOf("http:") + 7, temp.length());
		}
		
		byte[] result = temp.getBytes();
		int len = result.length;
		
		for(int i = 0; i < len; i++) {
			if ((result[i] == '\\') || (result[i] == '/') || 
					(result[i] == '<') || (result[i] == '>') || 
					(result[i] == ':')) {
				result[i] = '~';
			} else if ((result[i] == '*') || (result[i] == '?') || 
					(result[i] == '|') || (result[i] == '%')) {
				result[i] = '~';
			}
		}
		
		return new String(result);
	}
	
	/**
	 * Shrinks only the dimensions over the limits, without keeping the aspect ratio: 200x100 with
	 * limits 150x150 becomes 150x100. An image within both limits is returned as is.
	 */
	public static Image zoomOutImageSize(final Image img, final int width, final int height) {
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();
		Image image = img;

		if ((imgHeight > height) && (imgWidth > width)) {
			image = zoomImage(img, width, height);
		} else if (imgHeight > height) {
			image = zoomImage(img, imgWidth, height);
		} else if (imgWidth > width) {
			image = zoomImage(img, width, imgHeight);
		}
		
		return image;
	}
	
	public static Image zoomImage(Image srcImg, int desW, int desH) {
		if(srcImg == null) return null;
	
        int srcW = srcImg.getWidth();
        int srcH = srcImg.getHeight();

        if ((srcW == desW) && (srcH == desH)) {
        	return srcImg;
        }
        
		int[] tabY = new int[desH];
		int[] tabX = new int[desW];
		
		fillTab(srcH, desH, tabY);
		fillTab(srcW, desW, tabX);
		
       	int[] argbData = new int[desW * desH];
       	int current = 0, dx, oldy=-1, dy;
       	int j, i, jsw;
       	
       	int[] srcBuf = new int[srcW];
       	// Destination row i takes source row tabY[i], and column j takes tabX[j]. When consecutive
       	// rows map to the same source row, the finished row is copied instead of reading the
       	// source again.
       	for (i = 0; i < desH; i++) {
       		if (oldy == tabY[i]) {
       			System.arraycopy(argbData, current - desW, argbData, current, desW);
       			current += desW;
       		} else {
       			dy = tabY[i];
       			srcImg.getRGB(srcBuf, 0, srcW, 0, dy, srcW, 1);
       			for (j = 0; j < desW; j++) {
    				dx = tabX[j];
    				jsw = current + j;
    				argbData[jsw] = srcBuf[dx];
    			}
    			current += desW;
       		}
       		oldy = tabY[i];
       	}
        // createRGBImage is told to process alpha, so source transparency survives.
        srcImg = Image.createRGBImage(argbData, desW, desH, true);
        
        return srcImg;
    }
	
	// Fills tab with the source index to sample for each destination index (nearest neighbour).
	private static void fillTab(int srcLen, int destLen, int[] tab) {
		int sb = 0;
		int db = 0;
		int tems = 0;
		int temd = 0;
		int i, distance;
		
		if (srcLen > destLen) {
			distance = srcLen;
		} else {
			distance = destLen;
		}
		
		// Runs distance+1 steps, advancing source and destination indices by accumulated error;
		// later writes to a slot overwrite earlier ones. For example, src 2 and dest 4 give
		// [0,0,1,1], and src 4 and dest 2 give [1,3].
		for (i = distance; i >= 0; i--) {
			tab[db] = sb;
			tems += srcLen;
			temd += destLen;
			
			if (tems > distance) {
				tems -= distance;
				sb++;
			}
			
			if (temd > distance) {
				temd -= distance;
				db++;
			}
		}
	}
}
