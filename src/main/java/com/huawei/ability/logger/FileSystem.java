/*
 * Static helpers over JSR-75 file connections, MIDP class resources and record stores, used by the
 * logger to test paths, create directories, load images and open files for writing. The check and
 * load methods close their connections in finally blocks. openFile and openAddFile instead pass
 * their connection and stream into a File, which the caller must close. I/O failures are mostly
 * printed and turned into false, null or no action; openInputStream and rmsRead throw IOException
 * instead. Resource lookups go through the Class named by APP_MAIN_CLASS, which is cached in a
 * static field on first use.
 */
package com.huawei.ability.logger;

import com.huawei.ability.filemanager.FileBrowserManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * <p>
 * FileSystem 类可用来删除，重命名文件和文件夹，读写文件和文件夹等一些工具类
 * </p>
 */
public final class FileSystem {
	private FileSystem() {
	}
	public static boolean isFileExists(String filename) {
		boolean fileExists = false;
		FileConnection fc = null;
		try {
			// The connection is opened read-only because it only tests existence; an IOException,
			// such as one from a malformed URL, yields false.
			fc = (FileConnection) Connector.open(filename, Connector.READ);
			fileExists = fc.exists();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileBrowserManager.closeFileConnection(fc);
		}
		return fileExists;
	}
	public static boolean isDirExists(final String filename) {
		boolean dirExists = false;
		FileConnection fc =	 null;
		FileConnection fc2 = null;
		try {
			fc = (FileConnection) Connector.open(filename, Connector.READ_WRITE);
			if (!fc.exists() || !fc.isDirectory()) {
				fc2 = (FileConnection) Connector.open(filename.substring(0, filename
						.length() - 1)
						+ ".txt", Connector.READ_WRITE);
				if (fc2.exists()) {
					int index = filename.indexOf("hwodp_log");
				    Log.setLogDir(filename.substring(0, index));
					dirExists = true;
				}
			} else {
				dirExists = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
				if (fc2 != null) {
					fc2.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dirExists;
	}
	public static boolean isDir(String filename) {
		boolean dirExists = false;
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(filename, Connector.READ_WRITE);
			// A missing path gives false rather than an error.
			if (fc.exists()) {
				dirExists = fc.isDirectory();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dirExists;
	}
	public static Image loadImage(String fileName) {
		Image image = null;
		FileConnection fc = null;
		InputStream is = null;

		try {

			fc = (FileConnection) Connector.open(fileName);
			// Returns null if the file is absent, cannot be read or is not a decodable image.
			if (fc.exists()) {
				is = fc.openInputStream();
				image = Image.createImage(is);
				is.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fc != null) {
					fc.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return image;
	}
	public static void createDir(final String fileName) {
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(fileName, Connector.READ_WRITE);
			// mkdir runs only when the path is not already a directory; an IOException, such as
			// one from a plain file already at that path, is printed and ignored.
			if (!fc.isDirectory()) {
				fc.mkdir();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private final static String APP_MAIN_CLASS = "com.huawei.ability.logger.FileSystem";

	/**
	 * Class object of this class itself.
	 */
	private static Class fileSystemClass = null;

	/**
	 * Loads image from a resource file.
	 * 
	 * @param resourceName
	 *            resource name
	 * @return loaded image
	 */
	public static Image loadResImage(String resourceName) {
		Image image = null;
		InputStream is = null;

		try {
			Class fsc;

			// Lazy. Do it at first call
			if (fileSystemClass == null) {
				fsc = classForName(APP_MAIN_CLASS);
				fileSystemClass = fsc;
			} else {
				fsc = fileSystemClass;
			}

			is = fsc.getResourceAsStream("/" + resourceName);

			if (is != null) {
				image = Image.createImage(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return image;
	}
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turning the checked exception into an Error means that callers' catch (Exception)
			// blocks do not absorb a missing class.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static boolean isResFileExists(final String resourceName) {
		boolean bRes = false;
		InputStream is = null;

		try {
			Class fsc;

			// Lazy. Do it at first call
			if (fileSystemClass == null) {
				fsc = classForName(APP_MAIN_CLASS);
				fileSystemClass = fsc;
			} else {
				fsc = fileSystemClass;
			}

			is = fsc.getResourceAsStream("/" + resourceName);

			// Existence is judged only by whether a stream opens; that stream is closed again in
			// finally.
			if (is != null) {
				bRes = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return bRes;
	}
	/**
	 * Class object of java.lang.Object.
	 */
	private static Class objectClass = null;

	public static File openFile(final String fileName) {
		File myFile = new File();
		FileConnection fc = null;
		OutputStream fos = null;
		try {
			// The file is opened read-write and created if missing; the stream starts at offset 0,
			// so new bytes overwrite existing content from the start.
			fc = (FileConnection) Connector.open(fileName, Connector.READ_WRITE);
			if (!fc.exists()) {
				fc.create();
			}
			fos = fc.openOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
			FileBrowserManager.closeFileConnection(fc);
		}
		// Null is returned when either the connection or the stream could not be obtained, so
		// callers must check before use.
		if (fc == null || fos == null) {
			myFile = null;
		} else {
			myFile.setFileConnection(fc);
			myFile.setFileOutputStream(fos);
		}
		return myFile;
	}

	public static File openAddFile(final String fileName) {
		File myFile = new File();
		FileConnection fc = null;
		OutputStream fos = null;
		InputStream m_in = null;
		try {
			fc = (FileConnection) Connector.open(fileName, Connector.READ_WRITE);
			if (!fc.exists()) {
				fc.create();
				fos = fc.openOutputStream();
			} else {
				m_in = fc.openInputStream();
				fos = fc.openOutputStream();
				byte[] b = null;
				int nowRead = 0;
				int readSize = 0;
				// The whole current file is read into one array sized by fileSize and then
				// rewritten from offset 0, which leaves the stream at the old end; a 300-byte file
				// is read and written back, so the next write lands at byte 300.
				readSize = (int) fc.fileSize();
				b = new byte[readSize];
				while (nowRead < readSize) {
					// read may return fewer bytes than requested, so the loop advances nowRead
					// until the buffer is full.
					nowRead += m_in.read(b, nowRead, readSize - nowRead);
				}
				// 写回原有内容，使后续写入追加在末尾
				fos.write(b);
				if (m_in != null) {
					m_in.close();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (m_in != null) {
					m_in.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			// On any failure both streams are closed and fos is cleared, so the check below
			// returns null.
			fos = null;
			FileBrowserManager.closeFileConnection(fc);
		}
		if (fc == null || fos == null) {
			myFile = null;
		} else {
			myFile.setFileConnection(fc);
			myFile.setFileOutputStream(fos);
		}
		return myFile;
	}

	public static void delete(final String fileName) {
		try {
			// Errors such as a missing file are printed and ignored.
			FileConnection fc = (FileConnection) Connector.open(fileName, Connector.READ_WRITE);
		    if (fc != null) {
		        fc.delete();
		        fc.close();
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 打开输入流，此方法可读取应用程序jar包内部文件
	 * 
	 * @param url
	 *            文件路径
	 * @return 输入流
	 * @throws IOException
	 *             IO异常
	 */
	public static InputStream openInputStream(String url) throws IOException {
		InputStream is = null;

		if (url.startsWith("file://")) {
			String filename = url.substring(7);
			Class oc;
			// objectClass is cached separately from fileSystemClass but resolves the same class
			// name.
			if (objectClass == null) {
				oc = classForName(APP_MAIN_CLASS);
				objectClass = oc;
			} else {
				oc = objectClass;
			}
			is = oc.getResourceAsStream("/" + filename);

			// try rms
			if (is == null) {
				is = rmsRead(filename);
			}
		} else {
			is = Connector.openInputStream(url);
		}

		return is;
	}

	public static InputStream rmsRead(String recordName) throws IOException {
		RecordStore rs = null;
		InputStream is = null;

		try {
			// The store is opened without creating it, so a missing store raises
			// RecordStoreNotFoundException and the method returns null.
			rs = RecordStore.openRecordStore(recordName, false, RecordStore.AUTHMODE_PRIVATE, false);
			// getData
			RecordEnumeration enu = rs.enumerateRecords(null, null, false);
			// Only the first record that the enumeration yields is returned, wrapped as an
			// in-memory stream that stays usable after the store is closed in finally.
			if (enu.hasNextElement()) {
				byte[] data = enu.nextRecord();
				is = new ByteArrayInputStream(data);
			}
		} catch (RecordStoreNotFoundException e) {
			// no record store yet: return null silently
		} catch (Exception e) {
			// Other failures are rethrown as IOException carrying the store name, the original
			// exception class and its message.
			throw new IOException(
					"Recordstore read failed for " + recordName + ". " + e.getClass().getName() + ": " + e.getMessage());
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return is;
	}
}
