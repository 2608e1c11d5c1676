/*
 * Wraps data and image files in AES, using a fixed key for each leading tag, and reverses that by
 * reading the tag back. General data is encrypted only while enabled on a release build, while
 * images are always encrypted. decrypt chooses the key, or the segmented format, from the tag and
 * returns untagged input as it came.
 */
package com.fenrovel.common.encrypt;

import com.fenrovel.common.encrypt.aes.AesCipher;
import com.fenrovel.common.encrypt.segment.SegmentCipher;
import com.fenrovel.common.phone.util.PhoneSystemStatus;

final class DefaultEncryptor implements IEncryptor {

	/**
	 * Only encrypt reads this switch; decryption ignores it.
	 */
	private boolean enabled = true;

	public final void setEnable(boolean enable) {
		this.enabled = enable;
	}

	public final byte[] encryptImage(byte[] buf) throws Exception {
		return AesCipher.encryptBytes(buf,
				"IMAGE_KEY_PLACEHOLDER", "19860921");
	}

	public final byte[] encrypt(byte[] buf) throws Exception {
		if (enabled && PhoneSystemStatus.getSystemReleaseType() == PhoneSystemStatus.ReleaseType.release) {
			return AesCipher.encryptBytes(buf,
					"DATA_KEY_PLACEHOLDER", "08310109");
		} else {
			return buf;
		}
	}

	public final boolean decryptImage(String src,String dest) throws Exception {
		return AesCipher.decryptFile(src,dest,
				"IMAGE_KEY_PLACEHOLDER", "19860921");
	}

	// the header in front of the data selects the key and the format
	public final byte[] decrypt(byte[] buf) throws Exception {
		// A null buffer matches no tag and comes back as null. Each branch passes the same tag it
		// matched, so the cipher strips exactly those bytes.
		if (AesCipher.hasStringPrefix(buf, "08310109")) {
			return AesCipher.decryptBytes(buf,
					"DATA_KEY_PLACEHOLDER", "08310109");
		} else if (AesCipher.hasStringPrefix(buf, "01170711")) {
			return SegmentCipher.unpack(buf,
					"SEGMENT_KEY_PLACEHOLDER", "01170711");
		} else if (AesCipher.hasStringPrefix(buf, "19860921")) {
			return AesCipher.decryptBytes(buf,
					"IMAGE_KEY_PLACEHOLDER", "19860921");
		} else if (AesCipher.hasStringPrefix(buf, "19870703")) {
			return AesCipher.decryptBytes(buf,
					"LEGACY_KEY_PLACEHOLDER", "19870703");
		}
		return buf;
	}

}
