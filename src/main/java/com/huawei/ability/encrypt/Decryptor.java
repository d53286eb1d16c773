package com.huawei.ability.encrypt;

/*
 * Description: decrypt
 */
public class Decryptor {

	// number of bytes processed so far
	private long readedCount;

	/**
	 * Description: XORs the byte with the key if it is the first byte of an
	 * eight-byte trunk
	 * 
	 * @param b
	 * @return the processed byte
	 */
	public int encrypt(final int b)
	{
		int ret = b;

		if (checkNeedToDecrypt()) {
			ret = b ^ FileEncrypt.KEYVALUE;
		}
		// Counted across calls, so a file read in pieces keeps its trunk positions: after a 5-byte
		// call, index 3 of the next call is byte 8 and is XORed.
		readedCount++;

		return ret;
	}

	/*
	 * Description: XORs the first byte of every eight-byte trunk in place
	 * 
	 * @param b
	 * 
	 * @param length
	 */
	public void encrypt(final byte[] b, final int length) {
		for (int i = 0; i < length; i++) {
			if (checkNeedToDecrypt()) {
				b[i] = (byte) (b[i] ^ FileEncrypt.KEYVALUE);
			}
			readedCount++;
		}
	}

	/*
	 * Description: XORs the first byte of every eight-byte trunk in place
	 * 
	 * @param b
	 * 
	 * @param offset
	 * 
	 * @param length
	 */
	public void encrypt(final byte[] b, final int offset, final int length) {
		int count = offset + length;
		for (int i = offset; i < count; i++) {
			if (checkNeedToDecrypt()) {
				b[i] = (byte) (b[i] ^ FileEncrypt.KEYVALUE);
			}
			readedCount++;
		}
	}

	/*
	 * Description: check if the data need to be decrypted
	 */
	private boolean checkNeedToDecrypt() {
		// XOR with the same key undoes itself, so these methods serve both to encrypt and to
		// decrypt.
		return (readedCount % FileEncrypt.ENCRYPT_TRUNK_LENGTH == 0) ? true : false;
	}
}
