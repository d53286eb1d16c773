/*
 * Works out which media file extensions the device can play and splits URLs into their parts to
 * guess a content type from the file name. getSupportedTypes asks the Mobile Media API for the
 * MIME types the device supports and turns each known type into one or more extensions. It stores
 * them in a shared static list. isSupportedMediaType reads that list, so getSupportedTypes must
 * run first; until it does, every check returns false. guessContentType relies on the static
 * splitURL and looks only at the file-name part it returns.
 */
package com.huawei.ability.mediaplayer;

import java.util.Vector;

import javax.microedition.media.Manager;

public class MediaTool {
	
	/**
	 * 当前支持的类型
	 */
    private static Vector supportedTypes = new Vector();
			
	/**
	 * 查询当前系统支持的媒体类型
	 * @param suffix
	 * @return
	 */
    public static boolean isSupportedMediaType(String suffix) {
		// The suffix is lowercased before lookup, so "MP3" matches "mp3"; a null suffix throws
		// NullPointerException.
		return (supportedTypes.contains(suffix.toLowerCase()));
	}


		
 
	//得到MediaAPI支持的类型
	public static void getSupportedTypes(){
		// A null protocol asks the media Manager for the content types of every protocol it
		// supports.
		String[] mediaTypes = Manager.getSupportedContentTypes(null);

		// mp3 is listed even when the device reports no MPEG type.
		supportedTypes.addElement("mp3");
		 
		// Each reported MIME type is compared ignoring case and may add several extensions;
		// calling this method again appends to the list rather than replacing it.
		for(int i=0; i < mediaTypes.length; i++){
			if ("audio/mpeg".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mp3");
				supportedTypes.addElement("mpg");
				supportedTypes.addElement("mpa");
			} 
			else if ("audio/mpeg3".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mp3");
			} 
			else if ("audio/aac".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("aac");
			} 
			else if ("audio/x-aac".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("aac");
			} 
			else if ("audio/mp3".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mp3");
			} 
			else if ("audio/x-mpeg".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mp3");
			} 
			else if ("audio/x-m4a".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("m4a");
			} 
			else if ("audio/3gpp".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("3gp");
				supportedTypes.addElement("3gpp");
			} 
			else if ("audio/3gpp2".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("3gp");
				supportedTypes.addElement("3gpp");
			} 
			else if ("audio/vnd.rn-realaudio".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("rm");
			} 
			else if ("audio/midi".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mid");
				supportedTypes.addElement("midi");
				supportedTypes.addElement("kar");
			} 
			else if ("audio/wav".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("wav");
			} 
			else if ("audio/x-wav".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("wav");
			} 
			else if ("audio/x-mpeg".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mp3");
			} 
			else if ("audio/wma".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("wma");
			} 
			else if ("audio/wmv".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("wmv");
			} 	
			else if ("video/mpeg".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mpg");
				supportedTypes.addElement("mpeg");
				supportedTypes.addElement("mpa");
				supportedTypes.addElement("avi");
				supportedTypes.addElement("mp3");
				supportedTypes.addElement("mpe");
			}
			else if ("video/x-mpeg".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mp3");
			}
			else if ("video/3gpp".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("3gp");
			}
			else if ("audio/mp4".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mp4");
				supportedTypes.addElement("mpg4");
				supportedTypes.addElement("m4a");
			}
			else if ("video/mp4".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mp4");
				supportedTypes.addElement("mpg4");
			}
			else if ("audio/amr".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("amr");
			}
			else if ("audio/x-amr".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("amr");
			}
			else if ("audio/mmf".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("mmf");
			}
			else if ("audio/amr-wb".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("awb");
			}
			else if ("video/quicktime".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("qt");
			}
			else if ("audio/imelody".equalsIgnoreCase(mediaTypes[i])) {
				supportedTypes.addElement("imy");
			}
		}
		 
	}
	
	//提供类似Content-Type的返回格式
	public String guessContentType(String url) throws URLErrorException{
	        // Unknown extensions, and names with no dot, return an empty string rather than null.
	        String ct = "";
	        String ext = "";
	        String [] sURL = splitURL(url);
	        int lastDot = sURL[4].lastIndexOf('.');
	        
	        if(lastDot >= 0){
	        	ext = sURL[4].substring(lastDot + 1).toLowerCase();
	        }
	        if(ext.equals("mpg") || ext.equals("avi")) ct = "video/mpeg";
	        else if(ext.equals("mp3")) ct = "audio/mpeg";
	        else if(ext.equals("mid") || ext.equals("kar")) ct = "audio/midi";
	        else if(ext.equals("wav")) ct = "audio/x-wav";
	        else if(ext.equals("jts")) ct = "audio/x-tone-seq";
	        else if(ext.equals("amr")) ct = "audio/amr";
	        else if(ext.equals("awb")) ct = "audio/amr-wb";
	     
	        return ct;
	}
	
	public static String[]   splitURL(String url )throws URLErrorException
	{
		// 01 协议名
		// 02 主机
		// 03 端口
		// 04 路径
		// 05 文件名
		// 06 锚点
		StringBuffer u = new StringBuffer(url);
		// Every slot starts as an empty string, so parts absent from the URL come back empty, not
		// null.
		String[] result = new String[6];
		// 初始化

		for (int i = 0; i <= 5; i++) 
			result[i] = "";
		
		// The first colon anywhere in the URL ends the protocol, so "host:80/a" with no scheme
		// yields protocol "host"; a URL starting with ':' is rejected.
		int index = url.indexOf(":");
		if (index > 0) 
		{
			result[0] = url.substring(0, index);
			u.delete(0, index + 1);
		} 
		else if (index == 0)
			throw new URLErrorException("url format error - protocol");

		// An authority is parsed only when "//" leads and more text follows; the host runs up to
		// the first '/' or to the end.
		if (u.length() > 2 && u.charAt(0) == '/' && u.charAt(1) == '/') 
		{
			u.delete(0, 2);

			int slash = u.toString().indexOf('/');

			if (slash < 0)
				slash = u.length();

			int colon = u.toString().substring(0, slash).indexOf(':');
			int endIndex = slash;

			if (colon >= 0)
			{
				if (colon > slash)
					throw new URLErrorException("url format error - port");
				else
				{
					endIndex = colon;
					result[2] = u.toString().substring(colon + 1, slash);
				}
			}
			result[1] = u.toString().substring(0, endIndex);
			u.delete(0, slash);
		}
		if (u.length() > 0) 
		{
			String s = u.toString();
			// The path is the text before the last '/', and the file name is the text after it;
			// with "/dir/sub/song.mp3#t1" the path is "/dir/sub". A lone leading slash leaves the
			// path empty, a trailing slash leaves the file name empty, and no slash makes the
			// whole string the file name.
			int slash = s.lastIndexOf('/');
			if (slash > 0) 
				result[3] = s.substring(0, slash);
			if (slash < s.length() - 1) 
			{
				String fn = s.substring(slash + 1, s.length());
				// The text after the first '#' in the file name becomes the anchor, e.g.
				// "song.mp3#t1" gives "song.mp3" and "t1".
				int anchorIndex = fn.indexOf("#");
				
				if (anchorIndex >=0 )
				{
					result[4] = fn.substring(0,anchorIndex);
					result[5] = fn.substring(anchorIndex + 1);
				}
				else
					result[4] = fn;	
			} 
		}
		return result;
	}
	
	
}
