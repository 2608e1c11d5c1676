/*
 * Collects user-action statistics in local files and uploads them. append builds an XML record on
 * the caller's thread, marks important ones with a prefix, and posts the record to handler. The
 * posted task writes important records to the important file and the others to the statistics
 * file. sendUAData and sendImportantUAData post control tags through the same handler. Those tags
 * trigger uploads that delete each file sent successfully and then call onFinish.
 */
package com.fenrovel.component.stat.old;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.component.stat.old.exception.RecoverableException;
import com.fenrovel.component.stat.old.exception.UnrecoverableException;
import com.fenrovel.component.stat.old.http.HttpRunnable;

import java.io.File;
import java.io.IOException;

/*
 * 统计策略采用如下方案
 * 1.采用append 方式，在当前线程中拼成xml字符串，并且调用handler方法
 * 2.handler 交给 ThreadHelper 的线程处理
 */
public class UADataStatistics extends AbstractIUAData{
	private final static String IMPORTANTTAG = "isImportant";				
	private final static String TAG_SEND = "send_server";
	private final static String TAG_SEND_IMPORTANT = "send_server_important";
	private static UADataStatistics instance = new UADataStatistics();
	private final ILogger log = LoggerFactory.getLogger(UADataStatistics.class);

	private UADataStatistics(){		
	}
	
	public static IUAData getInstance(){
		return instance;
	}

	@Override
	public IUAData append(String key, String value, String id, String sequence_id) {
		String xml = null;
		try {
			// Importance is decided from the key before the XML is built. It is carried as a
			// prefix on the string, and handler strips that prefix again.
			boolean isImportant = JudgeImportantStrategy.isImportant(key);
			
			xml = super.createXml(key, value, id, sequence_id);
			if(isImportant){
				xml = IMPORTANTTAG + xml;
			}
			handler(xml);
			log.info("[statistics] UADataItem add xml:{}", xml);
		} catch (Exception e) {
			log.error("[statistics] UADataItem生成失败",e);
		}
		return this;
	}
	
	private void handler(final String text) {
		ThreadHelper.getInstance().post(new Runnable(){
			public void run() {
				try {
					String xml = text;
					// A normal send uploads the important file first and then the statistics file.
					// An important send uploads only the important file.
					if (TAG_SEND.equals(xml)) {
						log.info("normal send. sand all data");
						sendUA(PathUtils.getLocalPath("res/sa_important.dat"),
								PathUtils.getStatisticFilePath());
					} else if (TAG_SEND_IMPORTANT.equals(xml)) {
						log.info("improtant send. sand improtant data only!");
						sendUA(PathUtils.getLocalPath("res/sa_important.dat"));
					} else {
						boolean isImportant = false;
						if (xml.startsWith(IMPORTANTTAG)) {
							xml = xml.substring(IMPORTANTTAG.length());
							isImportant = true;
						}
						
						byte[] bs = EncodingUtils.getUTFBytes(xml);
						
						// The size is read before writing and limits only the statistics file. A
						// normal record is dropped once that file reaches 102400 bytes, while
						// important records are appended with no limit.
						long length = FileUtils.getFileLength(PathUtils.getStatisticFilePath());
						
						if (isImportant) {
							FileUtils.writeBytesFile(bs, PathUtils.getLocalPath("res/sa_important.dat"),
									true);
						} else if (length < 102400L) {
							FileUtils.writeBytesFile(bs, PathUtils.getStatisticFilePath(), true);
						}
					}
				} catch (Exception e) {
					log.error("", e);
				}	
			}
		});
	}
	
	/**
	 * Returns true only when the path is an existing regular file, the server permits, and the
	 * upload reports success. A read IOException becomes an UnrecoverableException, and a
	 * RecoverableException from the upload goes to sendUA.
	 */
	private boolean sendData(String path) throws UnrecoverableException,RecoverableException{
		try {
			boolean result = false;
			log.info("send file, path = {}", path);
			File f = new File(path);
			if(f.exists() && f.isFile()){
				if(super.getServerPermit()){
					log.info("net is Sendable now");
					byte[] bs = FileUtils.readBytesFile(path);
					String items = EncodingUtils.getUTFString(bs);
					result = HttpRunnable.send(items);
				}
				else{
					log.error("documents flag not right!");
				}
			}
			else{
				log.error("send file data not exists!");
			}
			return result;
		} catch (IOException e) {
			log.error("read file IOException", e);
			throw new UnrecoverableException("read file IOException", e);
		}
	}

	private void sendUA(String... paths) throws InterruptedException {
		boolean flag = false;
		for (String path : paths) {
			// Only a RecoverableException leads to another attempt, up to three attempts with 3000
			// ms pauses. Success, a false result or an UnrecoverableException reaches the break
			// after one attempt. For example, two recoverable failures followed by a success give
			// attempts at roughly 0, 3 and 6 seconds.
			for(int i=0;i<3;i++){
				try {
					flag = sendData(path);
					if(!flag){
						HandleUAExceptionStrategy.handle(HandleUAExceptionStrategy.ExceptionType.Unrecoverable,path);
						log.error("send ua data,return false");
					}
					else{
						log.info("" + path + " send success!");
						// The file is deleted only after a successful upload, so unsent data stays
						// for the next send.
						FileUtils.deleteFile(path);
					}
				} catch (UnrecoverableException e) {
					HandleUAExceptionStrategy.handle(HandleUAExceptionStrategy.ExceptionType.Unrecoverable,path);
					log.error("send ua data,UnrecoverableException, handle unrecoverable", e);
				}catch(RecoverableException e){
					HandleUAExceptionStrategy.handle(HandleUAExceptionStrategy.ExceptionType.Recoverable, path);
					log.info("send ua data,recoverableException, handle recoverable", e);
					
					if(i + 1 < 3){
						Thread.sleep(3000);//wait 3 secord
						continue;
					}
					else{
						log.warn("RecoverableException retry 3");
					}
				}
				break; 
			}
		}
		// Reached after every path has been tried. An InterruptedException from the sleep skips
		// this call and is logged by handler's catch.
		super.onFinish();
	}

	@Override
	public void sendUAData() {
		// onStart fires on the calling thread before the upload is queued.
		super.onStart();
		handler(TAG_SEND);
	}

	@Override
	public void sendImportantUAData() {
		super.onStart();
		handler(TAG_SEND_IMPORTANT);
	}
}
