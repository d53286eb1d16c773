package com.huawei.ability.filemanager;

import com.huawei.ability.config.DataHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * 本文件操作作本地音乐播放器对手机SD卡音乐、视频文件搜索、查找专用。
 */
public class FileBrowserManager {
	
    /**
     * Pseudo-path meaning "all roots": getFiles and search list FileSystemRegistry roots instead
     * of opening a connection for it, and makeDir stops climbing when getFatherPath reaches it.
     */
    public static final String MEGA_ROOT = "/";
    public static final int FILE_AUDIO = 0;
    public static final int FILE_VIDEO = 1;
    /**
     * Result list of the running search; searchByDir replaces it with a new Vector each call, so a
     * Vector returned earlier is not appended to by later searches.
     */
    private static Vector foundFiles = null;
    /**
     * Counts the subdirectories the current search has descended into; reset to 0 by searchByDir.
     */
    private static int dirNum = 0;
    private static final String TAG = "FileBrowserManager";

    /**
	 * 判断指定根目录下的可写性能，适用于手机Flash盘与外接的SD卡
	 * @param file 指定的根目录完整路径
	 * @return 目录可写为true,否则为false
	 */
	public static boolean canWrite(String file) {
	    boolean canWrite = false;
	    FileConnection fc = null;
        try {
            // 未带协议前缀时补上"file:///"
            String temFileUrl = file;
            if (!temFileUrl.startsWith("file://")) {
                StringBuffer buf = new StringBuffer(
                        "file:///");
                buf.append(file);
                temFileUrl = buf.toString();
            }
            // 判断该文件是否存在。        
			fc = (FileConnection)Connector.open(temFileUrl);
			// A path that does not exist yields false without asking canWrite.
			if (fc.exists()){  
			    canWrite = fc.canWrite(); 	    
			}
        } catch (IOException e) {
        } finally {
            // closeFileConnection accepts null, so this also works when Connector.open threw
            // before fc was assigned.
            closeFileConnection(fc);
        }
	    return canWrite;
    }
	
	/**
	 * 删除指定文件，该文件目录自行找到手机Flash盘与SD卡下面的源文件，然后自行修改目录
	 * @param fileUrl 文件的完整路径名<br>
	 * 例如：删除SD卡根目录下的a.3gp音乐文件的传入格式为：<br>
	 * "file:///SDCard/a.3gp"<br>(区分大小写)<br>
	 * 注：传入的完整路径名不能以"/"结尾
	 * @return 删除成功后返回true,否则为false.
     */
    public static boolean deleteFile(String fileUrl) {
    	boolean isDelete=false;
    	
    	if (fileUrl.startsWith("file:///")) {
            fileUrl = fileUrl.substring(8);
        }
    
    	FileConnection fc = null;
        try {
        	fc = (FileConnection) Connector.open(DataHandler.pathPrefixRead + fileUrl);
			if (fc.exists()) {
			    fc.delete();
			    // The finally block closes fc again; per the Generic Connection Framework, closing
			    // an already closed connection has no effect.
			    fc.close();
			    // Set only after delete returned without throwing, so a missing file or any
			    // exception leaves the result false.
			    isDelete = true;
			}
		} catch (SecurityException e) { 
			
		} catch (IOException e){
		
		}catch(Exception e){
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
        return isDelete;
    }
    
    /**
	 * 从完整路径名中提取根目录
	 * @param fileurl 文件的完整路径名<br>
	 * 例如：文件名为"file:///SDCard/ringclient/audio/a.3gp"<br>
	 * @return 返回根目录路径正确时，返回值为"SDCard/"
	 * (区分大小写)<br>
     */
    private static String getDriver(String fileurl) {
    	if (fileurl.startsWith("file:///")) {
            fileurl = fileurl.substring(8);
        }
        return fileurl.substring(0, fileurl.indexOf("/") + 1);
    }
    
    /**
	 * 求目录的父路径
	 * @param fileurl 目录的完整路径名 <br>
	 * 例如SD卡根目录下的双语点歌目录，传入的文件路径名<br>
	 * 应为:<br>"file:///SDCard/ringclient/双语点歌/"<br>
	 * (区分大小写)<br>
	 * @return 返回指定目录的父路径，传入的上述路径参数，应该<br>
	 * 返回 "file:///SDCard/ringclient/"
     */
    public static String getFatherPath(String fileurl) {
      	if (fileurl.endsWith("/")) {
      		fileurl = fileurl.substring(0, fileurl.lastIndexOf("/"));
      		int pos = fileurl.lastIndexOf("/");
    		String preFile = "";
    		if (pos != -1) {
    			preFile = fileurl.substring(0, fileurl.lastIndexOf("/"));
    		}
    		return preFile + "/";
      	} 
      	// File case keeps the directory part with its slash: "SDCard/a/b.mp3" gives "SDCard/a/". A
      	// name without "/" gives "".
      	return fileurl.substring(0, fileurl.lastIndexOf("/") + 1);
    }
    
    /**
	 * 获取文件的名称
	 * @param fileurl 完整的文件路径名<br>
	 * 例如：歌曲文件Slogan位于SD卡下的ringclient/audio/audio1/<br>
	 * 目录下，文件名为 <br>
	 * "file:///SDCard/ringclient/audio/audio1/Slogan.3gp"<br>
	 * (区分大小写)<br>
     * @return 返回文件的名称，若文件的完整路径名末字符为"/"，
     * 则传入的路径为目录，方法返回值为null。<br>
	 * 例子，传入的上述完整路径名参数所获取的值为 "Slogan.3gp"
     */
    public static String getFileName(String fileurl) {
        if (fileurl.endsWith("/")) {
            return null;
        }
        // A string with no "/" is returned whole, since lastIndexOf returns -1 and the substring
        // starts at 0.
        return fileurl.substring(fileurl.lastIndexOf("/") + 1);
    }
    
    /**
     * 列出指定目录下的所有子目录<br>
	 * @param dirName 目录名<br>
	 * 例如SD卡根目录下的双语点歌2.0目录，传入的文件路径名<br>
	 * 应为:<br>"file:///SDCard/ringclient/双语点歌2.0/"<br>
	 * (区分大小写)<br>
	 * @return 返回给定路径的目录下所有子目录，目录不存在时返回null<br>
     */
    public static Vector getFiles(String dirName){  	
        Vector vectors = new Vector();
        FileConnection fc = null;
    	Enumeration rootEnum;
    	// 使传入的参数兼容:
    	// 传入的参数为空字符串,均被自动替换为根目录字符串："/"。
    	// 传入的参数要么以"/"结尾，要么如：SDCard/ringclient/search，再或者省略前缀
    	if (dirName.startsWith("file:///")) {
            dirName = dirName.substring(8);
        }
        if ("".equals(dirName)) {
            dirName = MEGA_ROOT;
        }
        try {
			// The root pseudo-path has no FileConnection of its own, so roots come from the
			// registry instead.
			if (MEGA_ROOT.equals(dirName)) {
				rootEnum = FileSystemRegistry.listRoots();
			} else {
				fc = (FileConnection) Connector
						.open(DataHandler.pathPrefixRead + dirName);
				// null means the directory is missing. An empty Vector means it exists with no
				// subdirectories, or that listing threw.
				if (!fc.exists()) {
					vectors = null;
					return vectors;
				}
				// The true flag includes hidden entries; FileConnection.list marks directories
				// with a trailing "/", which the loop uses to drop plain files.
				rootEnum = fc.list("*", true);
			}
			while (rootEnum.hasMoreElements()) {
				String fileName = (String) rootEnum.nextElement();
				if (fileName.endsWith("/")) {
					vectors.addElement(fileName);
				}
			}
		} catch (SecurityException e) {
		} catch (Exception e) {
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
				    e.printStackTrace();
                }
			}
		}        
        return vectors;
    }
    
    /**
     * 获取音乐文件的列表
     */
	public synchronized static Vector searchByDir(String dirName, int fileType) {
	    // Both shared fields are reset before recursion starts, so counts and results from an
	    // earlier search do not carry over.
	    dirNum = 0;
	    foundFiles = new Vector();
        search(dirName, fileType);      
        return foundFiles;
    }
    
    /**
     * 把指定目录及其所有子目录下符合类型的文件加入搜索结果列表
     * @param dirName 目录名
     * @param fileType 文件类型，FILE_AUDIO或FILE_VIDEO
     */
    private static void search(String dirName, int fileType) {
        FileConnection fc = null;
        Enumeration rootEnum;
        
        // 使传入的参数兼容:
    	// 传入的参数为空字符串,均被自动替换为根目录字符串："/"。
    	// 传入的参数要么以"/"结尾，要么如：SDCard/ringclient/search，再或者省略前缀
        if (dirName.startsWith("file:///")) {
            dirName = dirName.substring(8);
        }
        if ("".equals(dirName)) {
            dirName = MEGA_ROOT;
        }
        
        try {
            if (MEGA_ROOT.equals(dirName)) {
                rootEnum = FileSystemRegistry.listRoots();
            } else {
                // The trailing slash makes dirName + fileName a valid child path: "SDCard/music"
                // plus "a.mp3" becomes "SDCard/music/a.mp3".
                if (!dirName.endsWith("/")) {
                    dirName = dirName + "/";
                }
                fc = (FileConnection) Connector.open(DataHandler.pathPrefixRead
                        + dirName);
                if (!fc.exists()) {
                    return;
                }
                // 列出当前路径中所有目录和文件的名字
                rootEnum = fc.list();
            }
            // 遍历所有目录和文件的名字
            while (rootEnum.hasMoreElements()) {
                String fileName = (String) rootEnum.nextElement();
            	if (fileName.endsWith("/")) {
            	    // At the root each entry is already a root name such as "SDCard/", so it is
            	    // searched alone; deeper entries are joined to the current directory.
            	    if (MEGA_ROOT.equals(dirName)) {
                        // Each recursive call catches its own exceptions, so a directory that
                        // cannot be opened or listed is skipped while its siblings are still
                        // searched.
                        search(fileName, fileType);
                    } else {
                        search(dirName + fileName, fileType);
                    }
            		dirNum++;
            	} else {
            	    // A fileType other than FILE_AUDIO or FILE_VIDEO adds no files, but
            	    // directories are still walked.
            	    if(fileType == FILE_AUDIO) {
            	        if (isAudioFile(fileName)) {
                            foundFiles.addElement(dirName + fileName);
                        }
            	    } else if(fileType == FILE_VIDEO) {
                        if (isVideoFile(fileName)) {
                            foundFiles.addElement(dirName + fileName);
                        }
                    }
            	}
            }
        } catch (SecurityException e) {
        } catch (Exception e) {
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }    
    }
      
    /**
	 * 用来判断该文件是否为音乐文件 
	 */
    public static boolean isAudioFile(String fileName) {
        String suffix = getFileSuffix(fileName);
        // The suffix is already lowercased, so "Song.MP3" gives "mp3" and matches; a name without
        // a dot gives "" and matches nothing.
        return suffix.toLowerCase().equals("mp3") 
        	|| suffix.toLowerCase().equals("wma") 
        	|| suffix.toLowerCase().equals("wav") 
        	|| suffix.toLowerCase().equals("aac") 
        	|| suffix.toLowerCase().equals("amr"); 
    }
    
    /**
	 * 用来判断该文件是否为视频文件 
     */
    public static boolean isVideoFile(String fileName) {
        String suffix = getFileSuffix(fileName);
        return suffix.toLowerCase().equals("avi") 
            || suffix.toLowerCase().equals("mov") 
            || suffix.toLowerCase().equals("mp4") 
            || suffix.toLowerCase().equals("dat") 
            || suffix.toLowerCase().equals("rmvb")
            || suffix.toLowerCase().equals("rm")
            || suffix.toLowerCase().equals("wmv")
            || suffix.toLowerCase().equals("3gp")
            || suffix.toLowerCase().equals("vob")
            || suffix.toLowerCase().equals("flv")
            || suffix.toLowerCase().equals("dvd")
            || suffix.toLowerCase().equals("mpg")
            || suffix.toLowerCase().equals("swf")
            || suffix.toLowerCase().equals("video")
            || suffix.toLowerCase().equals("wmp");
    }
    
    /**
	 * 获得文件的后缀名  
     */
    public static String getFileSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Only the text after the last dot counts: "a.b.rmvb" gives "rmvb" and "README" gives "".
        int pos = fileName.lastIndexOf('.');
        if (pos != -1) {
            return fileName.substring(pos + 1).toLowerCase();
        }
        return "";
    }

    /**
	 * 判断磁盘是否存在
	 * @param fileurl 完整的文件路径名
	 * @return 磁盘存在返回true，否则为false.<br>
     */
    public static boolean isDriverExist(String fileurl) {
        boolean bExist = false;
        if ((fileurl == null) || ("".equals(fileurl))) {
            return bExist;
        }
        // Reduced to a root name such as "SDCard/" so it can be compared with the registry
        // entries.
        String driverName = getDriver(fileurl);
        //取得根目录的根节点
        Enumeration rootEnum = FileSystemRegistry.listRoots();
        while (rootEnum.hasMoreElements()) {
            // Exact, case-sensitive comparison; the method returns on the first matching root.
            if (driverName.equals(rootEnum.nextElement())) {
                bExist = true;

                return bExist;
            }
        }
        return bExist;
    }

    /**
	 * 判断文件是否存在
	 * @param fileurl 完整的文件路径名
	 * @return 文件存在返回true，否则为false.<br>
     */
    public static boolean isFileExist(String fileurl) {
    	if (fileurl == null || "".equals(fileurl)) {
    		return false;
    	}
    	if (!fileurl.startsWith("file:///")) {
			fileurl = "file:///" + fileurl;
		}
        if ("file:///".equals(fileurl)) {
        	return false;
        }
        FileConnection fc = null;
        boolean isExist = false;
    	try {
    		fc = (FileConnection) Connector.open(fileurl);
			if (fc.exists()) {
				isExist = true;
				fc.close();
			} else {
				fc.close();	
				// A missing directory is reported as absent without scanning the parent.
				if (fileurl.endsWith("/")) {
					return false;
				}
				// 在父目录中查找以该文件名开头的条目
				String fpath = getFatherPath(fileurl);
		    	fc = (FileConnection) Connector.open(fpath);
		    	Enumeration en = fc.list("*", true);
		    	String filename = getFileName(fileurl);
				while(en.hasMoreElements()) {
					String str = (String)en.nextElement();
					if (str.startsWith(filename)) {
						fc.close();
						isExist = true;
						break;
					}
				}
			}
		} catch (Exception e) {
		    // Any exception, including a missing parent directory, is reported as false.
		    return false;
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {					
				}
			}
		}			
        return isExist;
    }

    /**
	 * 判断下载目录中是否已经存在下载过的文件
	 * @param downLoadName 要下载的歌曲或SMS名字<br>
	 * @param downLoadPath 下载地址，用来取得文件的后缀名<br>
	 * @return 存在返回true，否则为false.<br>
     */
    public static boolean isFileHaveDownLoaded(String downLoadName, 
            String downLoadPath) {
    	
    	boolean isHadDownloaded = false;
        StringBuffer buff = new StringBuffer();		
		buff.append(downLoadName);
		String sourceUrl = downLoadPath;
		String fileName, suffix;
		// 从下载地址中取出后缀名，拼在下载名字后面作为文件名
		if (sourceUrl.indexOf('?') != -1) {
			sourceUrl = sourceUrl.substring(0, sourceUrl.indexOf('?'));
		}
		sourceUrl = sourceUrl.substring(sourceUrl.lastIndexOf('/') + 1);
		sourceUrl = sourceUrl.indexOf('.') != -1 ? sourceUrl.substring(sourceUrl.lastIndexOf('.')) : "";
		buff.append(sourceUrl);
		fileName = buff.toString();	
		suffix = sourceUrl;
		
    	FileConnection fileCon = null;
		// 判断下载目录下是否已经存在相同名称和格式的文件
		try {
			// Lists the download directory formed from DataHandler.workDirWrite and
			// basicInfo.downLoadPath; if it cannot be opened, the result is false.
			fileCon = (FileConnection) Connector.open(
					DataHandler.workDirWrite
					+ DataHandler.basicInfo.downLoadPath, 
					Connector.READ_WRITE);
			Enumeration en = fileCon.list("*", true);	
			String fname;
			// 找到匹配的文件则返回，否则继续遍历
			while(en.hasMoreElements()) {
			    fname = (String)en.nextElement();
				// 匹配的文件名格式：downLoadName + 后缀名，<br>
				// 或 downLoadName + [ + ... + ] + 后缀名
			    if (fname.equals(fileName)|| 
			    	    (fname.indexOf(downLoadName + "[") != -1 && 
							fname.indexOf("]" + suffix) != -1))  {
			        isHadDownloaded = true;
			        return isHadDownloaded;
			    }
			}
		} catch (IOException e) {
		} finally {
			if (fileCon != null) {
				try {
					fileCon.close();
				} catch (Exception e) {
				}
			}
		}
		return isHadDownloaded;
    }

    /**
     * 该函数用来判断传入的目录是否有足够的空间存放传入的文件大小（extraSize），
     * 目前设计为预留10k，剩余空间不大于（extraSize + 10k）时，判定为空间不够。<br><br>
     * fileurl，三种传入格式： <br>
     * 1、传入完整路径（包括File协议前缀），例如：file:///SDCard/cc/yu.3gp，<br>
     * 空间区分根目录方法会截取出根目录，再来比较空间大小
     * 2、传入相对路径，不加入File协议前缀。例如：cc/yu.3gp<br>
     * 3、传入根目录，例如：SDCard/<br>
     * @param fileurl 目标路径
     * @param extraSize 所比较的文件大小,单位：byte
     * @return 返回true时，空间足够<br>
     */
    public static boolean isHaveFreeMemory(String fileurl, long extraSize) {
        boolean flag = false;
        FileConnection fc = null;
        try {
           fc = (FileConnection) Connector.open("file:///" + getDriver(fileurl));             
           // A 10240-byte reserve is kept, and the comparison is strict: for extraSize 5000, more
           // than 15240 free bytes are needed.
           if (fc.availableSize() > (10240L + extraSize)) {
                flag = true;
           }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	try {
	        	if (fc != null) {
	        		fc.close();
	        	}
        	} catch (Exception e1) {                
        	}
        }
        return flag;
    }

    /**
	 * 判断给定目录下文件名是否与传入的文件名重复
	 * @param fileDir 文件所在的目录<br>
	 * @param oldName 文件原名<br>
	 * @param newName 文件新名<br>
     * @return 新旧名字相同或目录下没有同名文件返回0，<br>
     * 重复返回1，出错返回2<br>
     */
    public static int isSameName(String fileDir, 
            String oldName, String newName) {
    	
    	// Unchanged names are accepted at once, without opening the directory.
    	if (oldName.equals(newName)) {
    		return 0;
    	}

    	FileConnection fc = null;
    	try {
    		StringBuffer path = new StringBuffer(DataHandler.pathPrefixRead);
    		path.append(fileDir);
			fc = (FileConnection) Connector.open(path.toString());	
			Enumeration er = fc.list("*", true);
	    	while(er.hasMoreElements()) {
	    		// Exact, case-sensitive match that includes hidden entries; returning 1 here still
	    		// runs the finally block, which closes fc.
	    		if (newName.equals(er.nextElement())) {
	    			return 1;
	    		}
	    	}
			fc.close();
		} catch (SecurityException e) {
			// Only SecurityException and IOException map to 2; other exceptions reach the caller.
			return 2;
		} catch (IOException e) {
			return 2;
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {
				}
			}
		}
    	return 0;
    }

    /**
	 * 创建本地目录，父目录不存在时先逐级创建父目录
     * @param fileurl 目录的完整路径名称。<br>目录名称区分大小写。
     */
    public static void makeDir(String fileurl) {
        if (fileurl.startsWith("file:///")) {
            fileurl = fileurl.substring(8);
        }
        // Ancestors are created first through recursion, e.g. "SDCard/a/b/" makes "SDCard/" and
        // then "SDCard/a/" before "SDCard/a/b/".
        String fp = getFatherPath(fileurl);
        if (!fp.equals(MEGA_ROOT)) {
            makeDir(fp);
        }
    	FileConnection fc = null;
    	try {
			fc = (FileConnection) Connector
					.open("file:///" + fileurl);	
			// Directories that already exist are skipped, so calling this again for an existing
			// path changes nothing.
			if (!fc.exists()) {
				fc.mkdir();
				fc.close();
			}
		} catch (IOException e) {
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {					
				}
			}
		}
    }

	/**
	 * 重命名文件，需要保留源路径
	 * @param fileUrl 完整文件路径名（如：SD卡下的视频文件， <br>
	 * 传入"SDCard/video/a.mp4")<br>
	 * 注：传入的完整路径名不能以"/"结尾
	 * @param newName 新文件名，要求传入完整文件名，包括文件的后缀名。<br>
	 * 如传入：b.mp4<br>
	 * @return 重命名成功返回true，否则为false.
     */
	public static boolean renameFile(String fileUrl, String newName) {
		if (fileUrl.startsWith("file:///")) {
			fileUrl = fileUrl.substring(8);
		}
   	
		String oldName = getFileName(fileUrl);		// 源文件名<br>
		if (oldName.equals(newName)) {					
			return true;
		}
		 // 完整路径名【源路径】
		FileConnection fc = null;
    	try {
    		// Opened with the write prefix, because renaming needs write access.
    		StringBuffer path = new StringBuffer(DataHandler.pathPrefixWrite);
    		path.append(fileUrl);
			fc = (FileConnection) Connector.open(path.toString());	
			// 判断路径对应的数据源文件是否存在
			if (!fc.exists()) {
				fc.close();
				return false;
			}
			// FileConnection.rename keeps the file in its directory, so newName must be a bare
			// file name without a path.
			fc.rename(newName);
			fc.close();
		} catch (Exception e) {
			return false;
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {
				}
			}
		}
		return true;
	}

    /**
	 * 删除给定目录下的所有文件和空子目录（目录本身不删除）
	 * @param filePath 目录路径的名称<br>
	 * (区分大小写)<br>注：传入完整路径名，须以"/"结尾。
     */
    public static void deleteDirPath(String filePath) {
    	FileConnection fc = null;
    	
        // 打开目录连接
        try {
        	// filePath is used as a full URL and must end with "/" so that filePath + entry forms
        	// a child URL.
        	fc = (FileConnection) Connector.open(filePath,Connector.READ_WRITE);
        } catch (IOException ex) {
            return;
        }
        
        try {
            if (fc.exists()) {
                Enumeration files;
               
                // list() leaves out hidden entries, so hidden files stay in place.
                files = fc.list();
                while (files.hasMoreElements()) {
                    String file = (String) files.nextElement();
                    // If opening one entry throws IOException, the outer catch ends the whole
                    // loop, and later entries are left in place.
                    FileConnection fileConn = (FileConnection) Connector
                            .open(filePath + file, Connector.READ_WRITE);
                    if (fileConn.exists()) {
                        try {
                            // Deleting a non-empty subdirectory throws; that error is ignored, so
                            // only files and empty subdirectories are removed.
                            fileConn.delete();
                        } catch (Exception e) {
                        	// 表明有目录下的文件未能删除
                        }
                    }
                    closeFileConnection(fileConn);
                }
                
            }
        } catch (IOException e) {
        } finally{
            //关闭连接
            closeFileConnection(fc);
        }
    }

    /**
	 * 关闭文件连接
	 * @param connection 要关闭的连接
     */
    public static void closeFileConnection(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
            }
        }
    }

}
