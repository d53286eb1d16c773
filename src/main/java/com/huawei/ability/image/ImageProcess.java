/*
 * Stateless pixel-level helpers for MIDP images. They read and recolour ARGB arrays and scale
 * images, either by clip-based two-pass resampling in forceScale or by nearest-neighbour tables in
 * zoomImage. They also draw a scroll bar, load images over JSR-75 file connections with
 * free-memory checks, and generate images: translucent fills, vertical gradients and
 * rounded-corner masks. scale and scaleImage only compute target sizes and delegate the pixel work
 * to forceScale.
 */
package com.huawei.ability.image;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageProcess {
	private ImageProcess(){

	}
	

	/**
	 * Pixels come back row-major, width*height entries, each 0xAARRGGBB.
	 */
	public static int[] getRGB(Image img) {
		int[] rgb = new int[img.getWidth() * img.getHeight()];
		img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		return rgb;
	}
	
	/**
	 * Keeps each pixel's RGB and replaces its alpha; only the low 8 bits of alpha survive the
	 * shift, so 0x80 gives 0x80RRGGBB.
	 */
	public static int[] getRectAry(Image img, int alpha) {
		int width = img.getWidth();
		int height = img.getHeight();

		int[] aryTmp = new int[width * height];
		int[] imgRGB = getRGB(img);

		for (int i = 0; i < width * height; i++) {
			aryTmp[i] = ((alpha << 24) | (imgRGB[i] & 0xFFFFFF));
		}
		return aryTmp;
	}
	

	/**
	 * Only narrows. An image no wider than width comes back unchanged; otherwise height follows
	 * proportionally, e.g. 400x300 at width 200 becomes 200x150.
	 */
	public static Image scaleImage(Image srcImage, int width) {
		Image newImage = srcImage;
		if (srcImage.getWidth() > width) {
			newImage = scale(srcImage, width, 0, true);
		}
		return newImage;
	}

	/**
	 * First pass: each output column x is clipped and the source drawn shifted so source column
	 * x*srcW/newW lands there, giving a newW x srcH image. Second pass picks rows the same way
	 * into newW x newH. With srcW 4 and newW 2, source columns 0 and 2 are taken. Mutable MIDP
	 * images are opaque, so source transparency is lost.
	 */
	public static Image forceScale(Image srcImage, int newW, int newH) {
		Image image = srcImage;
		if (srcImage != null) {
			int srcW = srcImage.getWidth();
			int srcH = srcImage.getHeight();

			if (((srcW != newW) || (srcH != newH)) && ((newH > 0) && (newW > 0))) {
				Image tmp = Image.createImage(newW, srcH);
				Graphics g = tmp.getGraphics();
				for (int x = 0; x < newW; x++) {
					g.setClip(x, 0, 1, srcH);
					g.drawImage(srcImage, x - ((x * srcW) / newW), 0, Graphics.TOP | Graphics.LEFT);
				}
				// Pins the last output column to the last source column, which the integer mapping
				// may not reach.
				g.setClip(newW - 1, 0, 1, srcH);
				g.drawImage(srcImage, newW - srcW, 0, Graphics.TOP | Graphics.LEFT);

				Image dst = Image.createImage(newW, newH);
				g = dst.getGraphics();
				for (int y = 0; y < newH; y++) {
					g.setClip(0, y, newW, 1);
					g.drawImage(tmp, 0, y - ((y * srcH) / newH), Graphics.TOP | Graphics.LEFT);
				}
				image = dst;
			}
		}

		return image;
	}

	/**
	 * Returns the source when it is strictly smaller than both targets, and null when it has a
	 * zero side. A zero target side is derived from the other. With proportion set, one side of
	 * the box shrinks to keep the ratio: 400x200 into 100x100 gives w=200 and h=50, so the result
	 * is 100x50.
	 */
	public static Image scale(Image srcImage, int newW, int newH, boolean proportion) {
		Image dst = srcImage;
		if (srcImage != null) {
			int srcW = srcImage.getWidth();
			int srcH = srcImage.getHeight();

			if ((srcW != 0) && (srcH != 0)) {
				if ((srcW < newW) && (srcH < newH)) {
				} else {
					if (newW == 0) {
						newW = (srcW * newH) / srcH;
					}
					if (newH == 0) {
						newH = (srcH * newW) / srcW;
					}

					if (proportion) {
						int w = (srcW * newH) / srcH;
						int h = (srcH * newW) / srcW;

						if (w < newW) {
							newW = w;
						} else if (h < newH) {
							newH = h;
						}
					}

					dst = forceScale(srcImage, newW, newH);
				}
			} else {
				dst = null;
			}
		}

		return dst;
	}

	public static void drawScrollBar(Graphics g, int x, int y, int width, int height, int startIndex, int pageSize, int size) {
		// Nothing is drawn for an empty list, for startIndex outside 0..size-1, or when everything
		// fits on one page.
		if ((size <= 0) || (startIndex < 0) || (startIndex > (size - 1)) || pageSize >= size) {
			return;
		}

		final int bgColor = 0xfbfbf9;
		final int blockColor = 0xc6d6fd;

		g.setColor(bgColor);
		g.fillRect(x, y, width, height);

		int startY = y + ((startIndex * height) / size);
		int blockHeight = (height * pageSize) / size;
		// On the last page the thumb is stretched to the track's bottom so truncation leaves no
		// gap. With height 100, size 30, pageSize 10 and startIndex 20, startY is y+66 and the
		// thumb's 33 rows become 34.
		if ((startIndex + pageSize) == size) {
			blockHeight = y + height - startY;
		}
		g.setColor(blockColor);
		g.fillRect(x, startY, width, blockHeight);
	}

	/**
	 * Returns null when the file is missing, too large, or memory stays short, and on IO or
	 * security failure. Stream and connection are closed on every path.
	 */
	public static Image loadImageFromFileSystem(String filePath) {
		FileConnection fc = null;
		InputStream in = null;
		Image image = null;

		try {
			fc = (FileConnection) Connector.open(filePath, Connector.READ);
			if (fc.exists()) {
				boolean canOpenFile = true;
				boolean canCreateImg = true;

				long memory = Runtime.getRuntime().freeMemory();
				long size = fc.fileSize();
				// Decoding needs free memory of twice the file size; when short, a collection is
				// requested and free memory is read again.
				if (memory < 2 * size) {
					recoveryMem();
				}
				// Files over 40000 bytes, or larger than free memory, are never opened.
				if (Runtime.getRuntime().freeMemory() < size || size > 40000) {
					canOpenFile = false;
				}

				if (canOpenFile) {
					in = fc.openInputStream();
				}

				if (Runtime.getRuntime().freeMemory() < (2 * fc.fileSize())) {
					recoveryMem();
				}
				if (Runtime.getRuntime().freeMemory() < (2 * fc.fileSize())) {
					canCreateImg = false;
				}

				if (canOpenFile && canCreateImg) {
					image = Image.createImage(in);
				}

			} else {
				image = null;
			}

		} catch (SecurityException e) {
			e.toString();
		} catch (IOException e) {
			image = null;
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return image;
	}

	// Requests garbage collection in the background and gives it time to run.
	private static void recoveryMem() {
		Thread thread = new Thread() {
							public void run() {
								System.gc();
							}
						};
		// Blocks the caller for half a second whether or not collection has finished; an interrupt
		// only ends the wait early.
		thread.start();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an open stream, or null when the file is missing or opening fails; the caller owns
	 * the stream and must close it.
	 */
	public static InputStream loadImgFromFileSystem(String filePath) {
		FileConnection fc = null;
		InputStream in = null;
		try {
			fc = (FileConnection) Connector.open(filePath, Connector.READ);
			if (fc.exists()) {
				in = fc.openInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return in;
	}
	
	
	/**
	 * Compares the text after the last '.' with "GIF" or "gif" only, so "Gif" gives false; with no
	 * dot the whole string is compared.
	 */
	public static boolean isGifImg(String url) {
		final String str = "GIF";
		final String str2 = "gif";
		int index = url.lastIndexOf('.');
		String temp = url.substring(index + 1, url.length());
		return temp.equals(str) || temp.equals(str2);
	}

	/**
	 * Nearest-neighbour resize that builds both tables inline with the same loop as
	 * ImageManager.fillTab, rows first. It has neither a null check nor a same-size shortcut;
	 * output keeps alpha.
	 */
	public static Image zoomImage(Image srcImg, int desW, int desH) {
		int srcW = srcImg.getWidth();
		int srcH = srcImg.getHeight();
		int[] tabY = new int[desH];
		int[] tabX = new int[desW];

		int sb = 0;
		int db = 0;
		int tems = 0;
		int temd = 0;
		int i, distance;
		if (srcH > desH) {
			distance = srcH;
		} else {
			distance = desH;
		}
		for (i = distance; i >= 0; i--) {
			tabY[db] = sb;
			tems += srcH;
			temd += desH;
			if (tems > distance) {
				tems -= distance;
				sb++;
			}
			if (temd > distance) {
				temd -= distance;
				db++;
			}
		}
		sb = 0;
		db = 0;
		tems = 0;
		temd = 0;
		if (srcW > desW) {
			distance = srcW;
		} else {
			distance = desW;
		}
		for (i = distance; i >= 0; i--) {
			tabX[db] = sb;
			tems += srcW;
			temd += desW;
			if (tems > distance) {
				tems -= distance;
				sb++;
			}
			if (temd > distance) {
				temd -= distance;
				db++;
			}
		}
		int[] argbData = new int[desW * desH];
		int current = 0, dx, oldy = -1, dy;
		int j, jsw;

		int[] srcBuf = new int[srcW];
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
		srcImg = Image.createRGBImage(argbData, desW, desH, true);
		return srcImg;
	}
	public static Image getTransparentImage(int color,int alpha,int width,int height) {
		// & binds tighter than |, so the colour's RGB gets alpha in the top byte: color 0x123456
		// with alpha 0x80 fills every pixel with 0x80123456.
		int needColor = color & 0x00FFFFFF | alpha << 24;
		int[] imageRGB = new int[width * height];
		for(int i = 0;i < imageRGB.length;i ++) {
			imageRGB[i] = needColor;
		}
		return Image.createRGBImage(imageRGB, width, height, true);
	}
	
	
	/**
	 * Builds a vertical gradient: row i moves each channel from startColor toward endColor by
	 * gap*i/height, so the last row stops one step short of endColor. Alpha uses long arithmetic
	 * so the 0xFF000000 mask stays positive. Rows are drawn onto an opaque mutable image, so alpha
	 * below 0xFF blends with its initial white.
	 */
	public static Image getShadeImage(int width, int height, int startColor, int endColor) {
		long startColorAlpha = startColor & 0xFF000000L;
		long endColorAlpha = endColor & 0xFF000000L;
		int startColorRed = startColor & 0xFF0000;
		int endColorRed = endColor & 0xFF0000;
		int startColorGreen = startColor & 0xFF00;
		int endColorGreen = endColor & 0xFF00;
		int startColorBlue = startColor & 0xFF;
		int endColorBlue = endColor & 0xFF;
		Image shadeImage = Image.createImage(width,height);
		Graphics g = shadeImage.getGraphics();
		int[] imageRGB = new int[width * height];
		long alphaGap = 0;
		long redGap = 0;
		int greenGap = 0;
		int blueGap = 0;
		if(startColorAlpha >= endColorAlpha) {
			alphaGap = (startColorAlpha - endColorAlpha);
		}else {
			alphaGap = (endColorAlpha - startColorAlpha);
		}
		if(startColorRed >= endColorRed) {
			redGap = (startColorRed - endColorRed);
		}else {
			redGap = (endColorRed - startColorRed);
		}
		if(startColorGreen >= endColorGreen) {
			greenGap = (startColorGreen - endColorGreen);
		}else {
			greenGap = (endColorGreen - startColorGreen);
		}
		if(startColorBlue >= endColorBlue) {
			blueGap = (startColorBlue - endColorBlue);
		}else {
			blueGap = (endColorBlue - startColorBlue);
		}
		for(int i=0;i<height;i++) {
			long currentAlpha,currentRed,currentGreen,currentBlue;
			if(startColorAlpha>endColorAlpha) {
				currentAlpha = (startColorAlpha-(alphaGap*i/height))&0xFF000000;
			}else {
				currentAlpha = ((alphaGap*i/height)+startColorAlpha)&0xFF000000;
			}
			// Masking trims bits that gap*i/height leaks into lower channels. With start
			// 0xFFFF0000, end 0xFF0000FF and height 4, row 2 has red 0x7F8000, masked to 0x7F0000,
			// and blue 0x7F, giving 0xFF7F007F.
			if(startColorRed>endColorRed) {
				currentRed = (startColorRed-(redGap*i/height))&0xFF0000;
			}else {
				currentRed = ((redGap*i/height)+startColorRed)&0xFF0000;
			}
			if(startColorGreen>endColorGreen) {
				currentGreen = (startColorGreen-(greenGap*i/height))&0xFF00;
			}else {
				currentGreen = ((greenGap*i/height)+startColorGreen)&0xFF00;
			}
			if(startColorBlue > endColorBlue) {
				currentBlue = (startColorBlue -(blueGap *i/height))&0xFF;
			}else {
				currentBlue = ((blueGap *i/height)+startColorBlue)&0xFF;
			}
			
			int currentlineColor = (int)(currentAlpha|currentRed|currentGreen|currentBlue);
			for(int j=0;j<width;j++) {
				imageRGB[(i * width) + j] = currentlineColor;
			}
		}
		g.drawRGB(imageRGB, 0, width, 0, 0, width, height, true);
		return shadeImage;
	}
	
	
	/**
	 * Rounds the corners: the image is copied onto a mutable image, the area outside growing
	 * rounded outlines is painted marker green 0xFF00FF00, then marker pixels become fully
	 * transparent 0x00FFFFFF. A source pixel that is exactly that green is cleared too.
	 */
	public static Image getArcImage(Image img,int arcWidth,int arcHeight) {
		int width = img.getWidth();
		int height = img.getHeight();
		Image image = Image.createImage(width,height);
		Graphics g = image.getGraphics();
		g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFF00FF00);
		int length = arcWidth>arcHeight?arcWidth:arcHeight;
		// Each step draws three outlines: grown in both directions, in height only, and in width
		// only.
		for (int i = 0; i < length; i++) {
			g.drawRoundRect(-1 - i, -1 - i, width + 1 + (i << 1),
					height + 1 + (i << 1), arcWidth + i, arcHeight + i);
			g.drawRoundRect(-1, -1 - i, width + 1, height + 1 + (i << 1), arcWidth, arcHeight + i);
			g.drawRoundRect(-1 - i, -1, width + 1 + (i << 1), height + 1, arcWidth + i, arcHeight);
		}
		int[] imgRGB = new int[width * height];
		image.getRGB(imgRGB, 0, width, 0, 0, width, height);
		for (int i = 0; i < imgRGB.length; i++) {
			// Equal ints give equal hex strings, so this is plain value comparison. A pixel is
			// also cleared when its left neighbour was already cleared in this pass and its right
			// neighbour is marker green.
			if (Integer.toHexString(imgRGB[i]).equals(Integer.toHexString(0xFF00FF00))
					|| (i > 0 && Integer.toHexString(imgRGB[i - 1]).equals(Integer.toHexString(0x00FFFFFF)) && i + 1 < imgRGB.length
							&& Integer.toHexString(imgRGB[i + 1]).equals(Integer.toHexString(0xFF00FF00)))) {
				imgRGB[i] = 0x00FFFFFF;
			}
		}
		return Image.createRGBImage(imgRGB, width, height, true);
	}
}
