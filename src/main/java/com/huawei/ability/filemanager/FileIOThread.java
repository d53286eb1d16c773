/*
 * Runs one file-system operation through the Java ME FileConnection API on its own thread, then
 * reports the outcome to a FileIOListener. The state code given to a constructor chooses the
 * operation, and each constructor fills only the inputs its operations read: a byte count for the
 * space check, a file name with text or bytes for writes, or just a URL for reads, deletes and
 * searches. run dispatches to one private worker. The worker leaves its outcome in success and,
 * where it applies, in rcontent, data or result; run passes these to the listener, and the getters
 * expose them afterwards. Most paths are built as url + fileName, so url acts as the directory
 * prefix.
 */
package com.huawei.ability.filemanager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileIOThread extends Thread {
	/**
	 * State codes that run compares against; a value outside 0–7 matches no branch, so nothing
	 * runs and the listener is never called.
	 */
	public static final int STATE_READ_FILE = 0;
	public static final int STATE_WRITE_FILE = 1;
	public static final int STATE_DELETE_FILE = 2;
	public static final int STATE_WRITE_BYTE_FILE = 3;
	public static final int STATE_IS_SAVE = 4;
	public static final int STATE_DELETE_DIR_FILE = 5;
	public static final int STATE_READ_BYTE_FILE = 6;
	public static final int STATE_SEARCH_FILE = 7;

	private int state;
	/**
	 * Only isSave reads this, as the number of free bytes required.
	 */
	private int fileSize;

	private String url;
	private String fileName;
	private String wcontent;
	private String rcontent;

	/**
	 * Input bytes for writeByteFile; both readers overwrite it with the file contents.
	 */
	private byte[] data;

	private boolean success;
	/**
	 * Created on the first search and then kept, so names from every level of the recursive walk
	 * collect in one list.
	 */
	private Vector result;

	private FileIOListener listener;

	public FileIOThread(String url, int fileSize, int state,
			FileIOListener listener) {
		super();
		this.url = url;
		this.fileSize = fileSize;
		this.state = state;
		this.listener = listener;
	}

	public FileIOThread(String url, String fileName, int state,
			FileIOListener listener) {
		super();
		this.url = url;
		this.fileName = fileName;
		this.state = state;
		this.listener = listener;
	}

	public FileIOThread(String url, String fileName, byte[] data, int state,
			FileIOListener listener) {
		super();
		this.url = url;
		this.fileName = fileName;
		this.data = data;
		this.state = state;
		this.listener = listener;
	}

	public FileIOThread(String url, int state, FileIOListener listener) {
		super();
		this.url = url;
		this.state = state;
		this.listener = listener;
	}

	public FileIOThread(String url, String fileName, String wcontent,
			int state, FileIOListener listener) {
		super();
		this.url = url;
		this.wcontent = wcontent;
		this.state = state;
		this.fileName = fileName;
		this.listener = listener;
	}

	public FileIOThread() {
		super();
	}

	/**
	 * Makes sure the directory url exists, ignoring any failure there, then replaces url +
	 * fileName with wcontent encoded as UTF-8.
	 */
	private void writeFile() {
		try {
			FileConnection fcd = (FileConnection) Connector.open(url);
			if (!fcd.exists())
				fcd.mkdir();
			fcd.close();
		} catch (IOException e) {
		}

		this.success = false;
		FileConnection fc = null;
		OutputStream os = null;
		try {
			fc = (FileConnection) Connector.open(this.url + this.fileName);
			// Deleting and recreating starts from an empty file, so no bytes from earlier, longer
			// contents remain after the new text.
			if (fc.exists())
				fc.delete();
			fc.create();

			os = fc.openOutputStream();
			os.write(wcontent.getBytes("UTF-8"));

			os.flush();

			os.close();
			fc.close();
			this.success = true;
		} catch (IOException e) {
			this.success = false;
		} finally {
			// The closes inside the try are skipped when an exception is thrown, so the stream and
			// connection are closed here as well; a failing close is ignored.
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
			FileBrowserManager.closeFileConnection(fc);
		}
	}

	/**
	 * Same sequence as writeFile, but it writes the data array unchanged instead of encoding text.
	 */
	private void writeByteFile() {
		try {
			FileConnection fcd = (FileConnection) Connector.open(url);
			if (!fcd.exists())
				fcd.mkdir();
			fcd.close();
		} catch (IOException e) {
		}

		this.success = false;
		FileConnection fc = null;
		OutputStream os = null;
		try {
			fc = (FileConnection) Connector.open(this.url + this.fileName);
			if (fc.exists())
				fc.delete();
			fc.create();

			os = fc.openOutputStream();
			os.write(data);

			os.flush();

			os.close();
			fc.close();
			this.success = true;
		} catch (IOException e) {
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
			FileBrowserManager.closeFileConnection(fc);
		}
	}

	/**
	 * Opens url itself, with no fileName appended. It sizes data from fileSize and fills it with
	 * readFully, which either reads every byte or throws, then decodes the bytes as UTF-8. Returns
	 * null when the file is missing or any step fails. For example, a 10-byte file gives a 10-byte
	 * array that is decoded into the returned text.
	 */
	private String readFile() {
		this.success = false;
		int size;
		FileConnection fc = null;
		DataInputStream is = null;
		String ct = null;
		try {
			fc = (FileConnection) Connector.open(this.url);

			if (fc.exists()) {
				is = fc.openDataInputStream();
				size = (int) fc.fileSize();
				this.data = new byte[size];
				is.readFully(data);
				ct = new String(data, "UTF-8");

				is.close();
				fc.close();
				this.success = true;
			} else {
				this.success = false;
			}
			fc.close();
		} catch (Exception e) {
			this.success = false;
		}
		return ct;
	}

	/**
	 * Reads the file into data exactly as readFile does, without decoding it; run ignores the
	 * return value and hands data to the listener.
	 */
	private String readByteFile() {
		this.success = false;
		int size;
		FileConnection fc = null;
		DataInputStream is = null;
		String ct = null;
		try {
			fc = (FileConnection) Connector.open(this.url);

			if (fc.exists()) {
				is = fc.openDataInputStream();
				size = (int) fc.fileSize();
				this.data = new byte[size];
				is.readFully(data);

				is.close();
				fc.close();
				this.success = true;
			} else {
				this.success = false;
			}
			fc.close();
		} catch (Exception e) {
			this.success = false;
		}
		return ct;
	}

	/**
	 * Deletes each entry listed under url through deleteFile and then deletes the directory.
	 * success reflects only that final step, because each deleteFile call overwrites the flag.
	 */
	private void deleteDirFile() {
		this.success = false;
		FileConnection fc;
		Enumeration enums;
		try {
			fc = (FileConnection) Connector.open(this.url);
			if (fc.exists()) {
				enums = fc.list();

				while (enums.hasMoreElements()) {
					// deleteFile reads its target from the shared fileName field, so the field is
					// overwritten with each entry name before the call.
					fileName = enums.nextElement().toString();
					deleteFile();
				}
				fc.delete();
				fc.close();
				this.success = true;
			}
		} catch (IOException e) {
		}
	}

	/**
	 * success becomes true only when url + fileName existed and was deleted; a missing file leaves
	 * it false.
	 */
	private void deleteFile() {
		this.success = false;
		FileConnection fc;
		try {
			fc = (FileConnection) Connector.open(this.url + this.fileName);
			if (fc.exists()) {
				fc.delete();
				fc.close();
				this.success = true;
			}
			fc.close();
		} catch (IOException e) {
		}
	}

	private void searchFile() {
		FileConnection fc;
		Enumeration e;
		if (result == null)
			result = new Vector();
		try {
			fc = (FileConnection) Connector.open(this.url);
			e = fc.list();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				if (name.indexOf("/") > -1) {
					// descend into the subdirectory, then continue in this one
					String parent = this.url;
					this.url = parent + name;
					searchFile();
					this.url = parent;
				} else
					result.addElement(name);

			}

			fc.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Creates the directory if it is missing, then compares its free bytes with fileSize. For
	 * example, total 1000, used 400 and fileSize 600 give 600 >= 600, so success is true.
	 */
	private void isSave() {
		FileConnection fc;
		try {
			fc = (FileConnection) Connector.open(this.url);

			if (!fc.exists())
				fc.mkdir();

			if (((fc.totalSize() - fc.usedSize()) >= this.fileSize))
				this.success = true;
			else
				this.success = false;

			fc.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Holding the monitor for the whole operation, including the listener callback, makes the
	 * synchronized getters wait until it finishes. Exceptions from the workers or the listener are
	 * swallowed.
	 */
	public synchronized void run() {
		try {
			if (this.state == FileIOThread.STATE_READ_FILE) {
				this.rcontent = readFile();
				this.listener.readFile(this.rcontent, this.success);
			}

			if (this.state == FileIOThread.STATE_WRITE_FILE) {
				writeFile();
				this.listener.result(this.success);
			}

			if (this.state == FileIOThread.STATE_DELETE_FILE) {
				deleteFile();
				this.listener.result(this.success);
			}

			if (this.state == FileIOThread.STATE_WRITE_BYTE_FILE) {
				this.writeByteFile();
				this.listener.result(this.success);
			}

			if (this.state == FileIOThread.STATE_IS_SAVE) {
				this.isSave();
				this.listener.result(this.success);
			}

			if (this.state == FileIOThread.STATE_DELETE_DIR_FILE) {
				deleteDirFile();
				this.listener.result(this.success);
			}
			if (this.state == FileIOThread.STATE_READ_BYTE_FILE) {
				this.readByteFile();
				this.listener.readByteFile(data, this.success);
			}
			if (this.state == FileIOThread.STATE_SEARCH_FILE) {
				searchFile();
				this.listener.searchFile(this.result, this.success);
			}
		} catch (Exception e) {
		}
	}

	public synchronized String getRcontent() {
		return rcontent;
	}

	public synchronized boolean isSuccess() {
		return success;
	}

	public synchronized byte[] getData() {
		return this.data;
	}

	public Vector getSearchResult() {
		return this.result;
	}
}
