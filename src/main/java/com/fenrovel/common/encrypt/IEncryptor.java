/*
 * Contract for the shared encryptor: an encryption switch, byte encryption and decryption, image
 * encryption, and file-to-file image decryption.
 */
package com.fenrovel.common.encrypt;

import com.fenrovel.common.utils.Cross;

public interface IEncryptor extends Cross{

	public void setEnable(boolean enable);

	public byte[] encryptImage(byte[] buf) throws Exception;

	public byte[] encrypt(byte[] buf) throws Exception;

	public boolean decryptImage(String src,String dest) throws Exception;

	public byte[] decrypt(byte[] buf) throws Exception;

}
