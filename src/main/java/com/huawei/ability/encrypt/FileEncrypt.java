/*
 * Transforms files and byte arrays by XORing the first byte of every eight-byte trunk, counted
 * from the start of the data, with a fixed key byte; because XOR undoes itself, the encrypt and
 * decrypt paths perform the same transformation. The file methods stream the source through a 32k
 * buffer, hand each chunk to a new Decryptor that tracks the running byte position across reads,
 * and write the result to a truncated target file. The byte-array methods do the same in one pass,
 * changing the caller's array in place.
 */
package com.huawei.ability.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileEncrypt {
	private final static String TAG = "FileEncrypt";
	/**
	 * Buffer size used when reading the file; the first of every eight bytes
	 * of the file, counted from its start, is encrypted/decrypted
	 */
	private static final int BUFFERLEN = 32768;// 32k

	/**
	 * Trunk size shared with Decryptor; changing it changes which bytes get XORed, so data written
	 * with one value cannot be restored with another.
	 */
	public final static int ENCRYPT_TRUNK_LENGTH = 8;

	/**
	 * Applied with XOR to the selected bytes; the same value must be used to read back what was
	 * written.
	 */
	static final byte KEYVALUE = (byte) 0x23;
	private static final byte[] IV = { 0x21, (byte) 0x92, (byte) 0x99, 0x2a, 0x27, 0x4f, (byte) 0xc1, (byte) 0xa8 };// the
																														// initial
																														// vector

	/**
	 * 加密文件将原始文件加密后保存至指定路径
	 * 
	 * @param oldFile
	 * @param saveFileName
	 * @return
	 */
	public static synchronized boolean encryptFile(final String oldFile, final String saveFileName) {
		FileConnection oldFileConn = null;
		InputStream oldFilefos = null;
		FileConnection saveFileConn = null;
		OutputStream saveFilefos = null;

		try {
			/* 读取原文件内容 */
			oldFileConn = (FileConnection) Connector.open(oldFile, Connector.READ);
			if (!oldFileConn.exists()) {
				return false;
			}
			oldFilefos = oldFileConn.openInputStream();
			/* 打开要写入的文件 */
			saveFileConn = (FileConnection) Connector.open(saveFileName, Connector.READ_WRITE);
			if (!saveFileConn.exists()) {
				saveFileConn.create();
			}
			// Truncating makes an existing longer target lose its old tail instead of keeping
			// bytes past the new end.
			saveFileConn.truncate(0);
			saveFilefos = saveFileConn.openOutputStream();
			byte[] buffer = new byte[BUFFERLEN];
			int c = 0;
			// One Decryptor per file keeps its byte count across reads, so if a read returns 5
			// bytes, the next marked byte is at index 3 of the following chunk, which is position
			// 8 of the file.
			Decryptor decryptor = new Decryptor();
			while ((c = oldFilefos.read(buffer)) != -1) {// 读取文件到buffer
				decryptor.encrypt(buffer, c);
				saveFilefos.write(buffer, 0, c);// 将buffer中的内容加密
			}
		} catch (Exception e1) {
			return false;
		} finally {
			if (oldFileConn != null) {
				try {
					oldFileConn.close();
				} catch (IOException e) {
				}
			}
			if (null != oldFilefos) {
				try {
					oldFilefos.close();
				} catch (IOException e) {
				}
			}
			if (saveFileConn != null) {
				try {
					saveFileConn.close();

				} catch (IOException e) {
				}
			}
			if (saveFilefos != null) {
				try {
					saveFilefos.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached only when every chunk was read and written; a missing source or any exception,
		// including one from the target, returns false, and the finally block still runs on those
		// returns.
		return true;
	}

	/**
	 * Reads from a connection the caller already opened and still owns: its existence is not
	 * checked, and only the stream taken from it is closed here.
	 */
	public static synchronized boolean encryptFile(final FileConnection oldFile, final String saveFileName) {
		InputStream oldFilefos = null;
		FileConnection saveFileConn = null;
		OutputStream saveFilefos = null;

		try {
			/* 读取原文件内容 */
			oldFilefos = oldFile.openInputStream();
			/* 打开要写入的文件 */
			saveFileConn = (FileConnection) Connector.open(saveFileName, Connector.READ_WRITE);
			if (!saveFileConn.exists()) {
				saveFileConn.create();
			}
			saveFileConn.truncate(0);
			saveFilefos = saveFileConn.openOutputStream();
			byte[] buffer = new byte[BUFFERLEN];
			int c = 0;
			Decryptor decryptor = new Decryptor();
			while ((c = oldFilefos.read(buffer)) != -1) {// 读取文件到buffer
				decryptor.encrypt(buffer, c);
				saveFilefos.write(buffer, 0, c);// 将buffer中的内容加密
			}
		} catch (Exception e1) {
			return false;
		} finally {
			if (null != oldFilefos) {
				try {
					oldFilefos.close();
				} catch (IOException e) {
				}
			}
			if (saveFileConn != null) {
				try {
					saveFileConn.close();

				} catch (IOException e) {
				}
			}
			if (saveFilefos != null) {
				try {
					saveFilefos.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * 对原始文件进行解密并保存至指定位置
	 * 
	 * @param oldFile
	 * @param saveFileName
	 * @return
	 */
	public static synchronized boolean decryptFile(final String oldFile, final String saveFileName) {
		FileConnection oldFileConn = null;
		InputStream oldFilefos = null;
		FileConnection saveFileConn = null;
		OutputStream saveFilefos = null;

		try {
			/* 读取原文件内容 */
			oldFileConn = (FileConnection) Connector.open(oldFile, Connector.READ);
			if (!oldFileConn.exists()) {
				return false;
			}
			oldFilefos = oldFileConn.openInputStream();

			/* 打开要写入的文件 */
			saveFileConn = (FileConnection) Connector.open(saveFileName, Connector.READ_WRITE);
			if (!saveFileConn.exists())
			{
				saveFileConn.create();
			}
			saveFileConn.truncate(0);

			saveFilefos = saveFileConn.openOutputStream();
			int c = 0;
			byte[] buffer = new byte[BUFFERLEN];
			Decryptor decryptor = new Decryptor();
			while ((c = oldFilefos.read(buffer)) != -1) {// 读取文件到buffer
				decryptor.encrypt(buffer, c);
				saveFilefos.write(buffer, 0, c);// 将buffer中的内容解密
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (oldFileConn != null) {
				try {
					oldFileConn.close();

				} catch (IOException e) {
				}
			}
			if (oldFilefos != null) {
				try {
					oldFilefos.close();
				} catch (IOException e) {
				}
			}

			if (saveFileConn != null) {
				try {
					saveFileConn.close();

				} catch (IOException e) {
				}
			}

			if (saveFilefos != null) {
				try {
					saveFilefos.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	public static byte[] encryptFile(final byte[] olddata) {
		int c = olddata.length;
		// Each call starts at index 0, so for a 20-byte array bytes 0, 8 and 16 are XORed; data
		// split across calls stays aligned only if each piece starts on a multiple of eight.
		for (int i = 0; i < c; i = i + FileEncrypt.ENCRYPT_TRUNK_LENGTH) {
				olddata[i] = (byte) (olddata[i] ^ FileEncrypt.KEYVALUE);
		}
		return olddata;
	}

	/**
	 * 解密
	 * 
	 * @param olddata
	 * @return
	 */
	public static byte[] decryptFile(final byte[] olddata) {
		int c = olddata.length;
		for (int i = 0; i < c; i = i + FileEncrypt.ENCRYPT_TRUNK_LENGTH) {
			olddata[i] = (byte) (olddata[i] ^ FileEncrypt.KEYVALUE);
		}
		return olddata;
	}
}
