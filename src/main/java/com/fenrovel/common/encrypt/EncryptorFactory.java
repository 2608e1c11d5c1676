/*
 * Hands every caller the one encryptor built at class load, so setEnable from any caller affects
 * all.
 */
package com.fenrovel.common.encrypt;

import com.fenrovel.common.utils.Cross;

public abstract class EncryptorFactory implements Cross{

	private static DefaultEncryptor instance;

	static {
		instance = new DefaultEncryptor();
	}

	private EncryptorFactory() {

	}

	public static IEncryptor getEncryptor() {
		return instance;
	}

	
}
