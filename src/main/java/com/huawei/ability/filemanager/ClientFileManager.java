package com.huawei.ability.filemanager;

import com.huawei.ability.config.DataHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Description: Client FileManager
 */
public class ClientFileManager {
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Client list name
	 */
	public static final String CLIENT_LIST_NAME = "IDMAPPS/";

	private static ClientFileManager instance = null;

	public String clientList = ""; // URL of the client directory

	public static String dirPicture = ""; // Storage directory images,

	private static final String TAG = "ClientFileManager";

	/**
	 * Created on first call, and the constructor does the directory setup on storage.
	 */
	public static ClientFileManager getInstance() {
		if (instance == null) {
			instance = new ClientFileManager();
		}
		return instance;
	}

	/**
	 * If no client directory can be created, clientList is null, dirPicture stays empty and
	 * downLoadPath is left as it was.
	 */
	private ClientFileManager() {
		// Create the client directory with its picture and download subdirectories
		clientList = createClientDir();
		if (clientList != null && !"".equals(clientList)) {
			boolean s = createDir(clientList + "picture/");
			if (s) {
				dirPicture = clientList + "picture/";
			} else {
				dirPicture = clientList;
			}
			s = createDir(clientList + "download/");
			if (s) {
				DataHandler.basicInfo.downLoadPath = clientList.substring(8) + "download/";
			} else {
				DataHandler.basicInfo.downLoadPath = clientList.substring(8);
			}
		}
	}

	/**
	 * Tries, in order: roots containing ":", the photos directory property, then the subfolders of
	 * each such root. Returns the client directory URL, or null if all fail.
	 */
	private String createClientDir() {
		// 通过VECTOR 来获得可用的素有的存储空间
		Vector fileRoots = new Vector();
		String root = null;
		for (Enumeration roots = FileSystemRegistry.listRoots(); roots.hasMoreElements();) {
			String tempPath = (String) roots.nextElement();
			if (tempPath.indexOf(":") > -1) {
				fileRoots.addElement(tempPath);
			}
		}
		root = createFileRoot(fileRoots);
		if (root == null) {
			// Access to the system photo storage directory
			String temp = System.getProperty("fileconn.dir.photos");
			if (temp != null) {
				if (temp.length() > 8 && temp.startsWith("file:///")) {
					temp = temp.substring(8);
				}
				Vector tempVector = new Vector();
				tempVector.addElement(temp);
				root = createFileRoot(tempVector);
			}

			if (root == null) {
				// 读取所有可用的分区
				for (int i = 0; i < fileRoots.size(); i++) {
					String tempRoot = (String) fileRoots.elementAt(i);
					Vector subFileRoots = getFolderList("file:///" + tempRoot);
					root = createFileRoot(subFileRoots);
					if (root != null) {
						break;
					}
				}
			}
		}
		return root;
	}

	/**
	 * 
	 * Description: Lists the subfolders of a path. "file:///" is added to the path if missing;
	 * the returned paths are without "file:///"
	 */
	public Vector getFolderList(final String url) {
		FileConnection fc = null;
		Vector path = new Vector();
		try {
			// A null or empty url yields an empty list.
			if (url != null && url.length() > 0) {
				// We should add "file:///"
				String newUrl = url.startsWith("file:///") ? url : "file:///" + url;
				fc = (FileConnection) Connector.open(newUrl);
				if (fc.exists()) {
					String tempPath;
					for (Enumeration enumFolders = fc.list(); enumFolders.hasMoreElements();) {
						tempPath = newUrl + (String) enumFolders.nextElement();
						// list() marks directories with a trailing "/", and plain files are
						// skipped.
						if (tempPath.endsWith("/")) {
							path.addElement(tempPath.substring(8));
						}
					}
				}
			}
		} catch (SecurityException se) {
			// Permission denials reach the caller, while any other failure just returns the
			// folders found so far.
			throw se;
		} catch (Exception ex) {// No access
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception ex) {
				}
			}
		}
		return path;
	}

	/**
	 * Description: Creates the client directory under the first usable root and returns its
	 * URL, or null if none could be used
	 * 
	 * @param fileRoots
	 * @return
	 */
	private String createFileRoot(final Vector fileRoots) {
		FileConnection file = null;
		String root = null;
		for (int i = 0; i < fileRoots.size(); i++) {
			String tempRoot = (String) fileRoots.elementAt(i);
			try {
				// The C: root itself is not used; its data/ folder is used instead.
				if (tempRoot.toLowerCase().equals("c:/")) {
					tempRoot += "data/";
				}
				file = (FileConnection) Connector.open("file:///" + tempRoot + CLIENT_LIST_NAME);
				if (!file.exists()) {
					file.mkdir();
				}
				root = "file:///" + tempRoot + CLIENT_LIST_NAME;
				// The first root that opens without an exception wins, and an exception moves on
				// to the next root.
				break;
			} catch (Exception ex) {
			} finally {
				if (file != null) {
					try {
						file.close();
						// Reset so that, if the next open throws, this closed connection is not
						// closed again.
						file = null;
					} catch (Exception ex) {
					}
				}
			}
		}
		return root;
	}

	/**
	 * 
	 * Description: Create a directory
	 * 
	 * @param path
	 * @return
	 */
	public boolean createDir(final String path)// dir
	{

		FileConnection fc = null;

		try {

			fc = (FileConnection) Connector.open(path);

			// An existing path also counts as success. Only IOException returns false, and other
			// exceptions reach the caller.
			if (!fc.exists()) {

				fc.mkdir();// create directory

				fc.close();

			}

		} catch (IOException e) {

			return false;

		} finally {

			try {

				if (fc != null)

					fc.close();

			} catch (Exception e) {

			}

		}

		return true;

	}

	/**
	 * 
	 * Description: Judge if the file exists
	 * 
	 * @param path
	 * @return boolean
	 */
	public boolean judgeFileExist(final String path) {
		// False when the file is missing or on IOException.
		boolean result = false;
		FileConnection tempFc = null;
		try {
			tempFc = (FileConnection) Connector.open(path);
			if (tempFc.exists()) {
				result = true;
			}
		} catch (IOException e) {
			// the connection is closed below
		} finally {
			try {
				if (tempFc != null) {
					tempFc.close();
				}
			} catch (Exception ex) {
			}
		}
		return result;
	}

	/**
	 * Description: Get file data by file name
	 * 
	 * @param file
	 * @return get file data
	 */
	public byte[] getFileData(final String file) {
		FileConnection connection = null;
		// Stays null when the file is missing or any read fails, while an empty file gives an
		// empty array.
		byte[] result = null;
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			connection = (FileConnection) Connector.open(file);
			if (connection.exists()) {
				inputStream = connection.openDataInputStream();
				outputStream = new ByteArrayOutputStream();
				byte[] data = new byte[BUFFER_SIZE];
				while (true) {
					int index = inputStream.read(data);
					if (-1 != index) {
						outputStream.write(data, 0, index);
					} else {
						break;
					}
				}
				result = outputStream.toByteArray();
			}
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ex) {
				}
			}
		}
		return result;
	}

	/**
	 * Description: Whether to support the file system
	 * 
	 * @return true: to support; false: Doesn't support
	 */
	public boolean isSupportFileConnection() {
		// This property is defined when the JSR-75 FileConnection API is present.
		String version = System.getProperty("microedition.io.file.FileConnection.version");
		return (version != null) ? true : false;
	}
}
