/*
 * Loads a stored document from a path and saves one back. parse reads the bytes and hands them to
 * the subclass's doParse. write turns the data into text with doFormat, encodes it as UTF bytes
 * and stores it, or deletes the stored file when given null. Both catch and log every failure,
 * giving null or false instead of throwing.
 */
package com.fenrovel.xml.document;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

abstract class AbstractConfigDocument<T extends SimpleData> implements IDocument {

	private final ILogger log = LoggerFactory.getLogger(getClass());

	@SuppressWarnings("unchecked")
	public T parse(String path) {
		// The start time is taken before the read so the finally block logs the total time whether
		// the parse returns data, finds no file or fails.
		long start = System.currentTimeMillis();
		try {
			byte[] buf = PhoneFileUtils.readFile(path);
			if (buf == null) {
				return null;
			}
			log.info("parser file path : {} length:{}", path, buf.length);

			return (T) doParse(buf);
		} catch (Exception e) {
			log.error("", e);
		} finally {
			log.info("parser file path : {} use time:{}",
					path, System.currentTimeMillis() - start);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public boolean write(String path, SimpleData t) {
		try {
			// A null value means remove: the file at the local form of the path is deleted, and
			// the call still reports true.
			if (t == null) {
				FileUtils.deleteFile(PhoneSystemStatus.getLocalPath(path));
			} else {

				String context = doFormat((T) t);
				byte[] buf = EncodingUtils.getUTFBytes(context);
				PhoneFileUtils.writeFile(path, buf);
			}
			return true;
		} catch (Exception e) {

			log.error("", e);
		}

		return false;
	}

	protected abstract String doFormat(T t) throws IQBufferException ;
	
	protected abstract T doParse(byte[] buf) throws VTDNavParserException;
}
