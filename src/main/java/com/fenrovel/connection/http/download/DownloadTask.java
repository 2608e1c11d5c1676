/*
 * Downloads one file over HTTP into a local path by splitting it into byte-range SegmentTask parts
 * that write into a shared ".tmp" file, then verifies, optionally decrypts and renames the result.
 * Each segment reports back through the ITaskListener callbacks: onRun sums progress, onException
 * retries or stops, and onFinish calls toConfirm once all segments are done. Per-segment index
 * files let a later construction resume partial downloads through checkExistSegment. The
 * constructor first checks for an already valid local file or a copyable existing file, and only
 * builds segments if neither applies.
 */
package com.fenrovel.connection.http.download;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.encrypt.EncryptorFactory;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.DigestStringUtils;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.connection.http.download.count.SegmentCountFile;
import com.fenrovel.connection.http.download.task.AbstractTask;
import com.fenrovel.connection.http.download.task.ITaskListener;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.connection.http.download.task.exception.TaskException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadTask extends AbstractTask implements
		ITaskListener<SegmentTask> {
	private final ILogger logger = LoggerFactory.getLogger(getClass());

	private String url;

	private String path;

	/**
	 * Number of retries left; with a start of 2, only one rebuild happens before a retryable error
	 * becomes a stop.
	 */
	private int retryCount = 2;

	private long expectedLength=-1;
	
	/**
	 * Sum of bytes finished across all segments, recomputed on each onRun.
	 */
	private int finished = 0;

	/**
	 * Allows exactly one full segment rebuild after a hash mismatch in toConfirm; a second
	 * mismatch stops the task.
	 */
	private boolean segmentsRebuilt = false;

	private boolean bigTask = false;

	private int percent = 0;

	private String paramType;

	private String paramValue;
	
	private String hash;

	/**
	 * Set only after the file on disk is verified or copied, and isFinished requires it even when
	 * every segment is finished.
	 */
	private boolean confirmed = false;

	/**
	 * -1 means the length is unknown; segments may later supply it through onRun or onFinish.
	 */
	private AtomicInteger contentLength = new AtomicInteger(-1);

	/**
	 * Vector so segment callbacks on other threads can read and add to it safely per operation.
	 */
	private List<SegmentTask> segments = new Vector<SegmentTask>();
	
	protected DownloadTask(String id,DownloadTaskData downloadTaskData) {
		super(id);
		FileData fileData=downloadTaskData.getFileData();
		this.url = fileData.getUrl();
		this.path = fileData.getPath();
		// With no URL, the file path itself is used as the download source.
		if(StringUtils.isEmpty(url)){
			url=fileData.getPath();
		}
		this.paramType=downloadTaskData.getParamType();
		this.paramValue=downloadTaskData.getParamValue();
		this.hash=fileData.getHash();
		int length=StringUtils.parseInt(fileData.getLength(), -1);
		this.contentLength.set(length);
		// A local file whose hash matches finishes the task immediately; otherwise an existing
		// copy is tried before downloading.
		if (!verifyFileHash(getPath())) {
			if(!copyExistFile()){
				logger.debug("initSegment DownloadTask={}",length);
				this.initSegments(false);
			}else{
				confirmed=true;
				this.finish();
			}
		} else {
			confirmed = true;
			this.finish();
		}

	}

	public boolean isBigTask() {
		return bigTask;
	}

	public void setBigTask() {
		this.bigTask = true;
	}

	/**
	 * Returns the entity length for a 2xx response and 0 for any other status; the request is
	 * always aborted afterwards so its connection is released.
	 */
	public static int queryLength(String url) throws IOException {
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = PhoneSystemStatus.getHttpClient().execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode >= 200 && statusCode < 300) {
				long longLength = response.getEntity().getContentLength();
				return (int) longLength;
			} else {
				return 0;
			}
		} finally {
			get.abort();
		}
	}

	/**
	 * Splits the content into consecutive inclusive byte ranges; full=true discards the current
	 * segments and skips resume checking.
	 */
	private void initSegments(boolean full) {
		if (full) {
			segments.clear();
		}
		int segmentLength = this.getMinSegmentSize();
        // Big tasks over 512000 bytes use ten segments: for 2,345,678 bytes the length is
        // (2,345,678 - 678) / 10 = 234,500.
        if (isBigTask() && getContentLength() > 1024 * 500) {
			segmentLength = (getContentLength()- (getContentLength()  % 1000))/10;
		}
		logger.debug("initSegment segmentLength={},getContentLength()={}",segmentLength,getContentLength());
		// An unknown length (-1) or a file smaller than one segment gets a single segment with
		// range 0 to 0.
		if (getContentLength() < segmentLength) {
			SegmentTask task = new SegmentTask(url, path, 0, 0);
			addSegment(task);
			task.addListener(this);
			task.initIndexFile();
		} else {
			// For 1,200,000 bytes and 524,288-byte segments this makes 0-524287, 524288-1048575
			// and 1048576-1199999.
			for (int i = 0; i < getContentLength(); i += segmentLength) {
				
				SegmentTask task = new SegmentTask(url, path, i, Math.min(i + segmentLength - 1,
						contentLength.get() - 1));
				task.setContentLength(contentLength.get());
				addSegment(task);
				task.addListener(this);
				task.initIndexFile();
			}
			// Resume state and the temp file are only set up on first build, not on a rebuild.
			if (!full) {
				checkExistSegment();
				String tempPath =getTempFilePath();
				File file = new File(tempPath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						logger.warn("[initSegment(.)] [{}]", e);
					}
				}

			}
		}
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	@Override
	public String getKey() {
		return getPath();
	}

	public int getFinished() {
		return finished;
	}

	/**
	 * Restores progress from each segment's index file and computes an average percent from the
	 * segments found complete.
	 */
	public synchronized void checkExistSegment() {
		int percentTotal = 0;
		int size = segments.size();
		for (SegmentTask segmentTask : segments) {
			SegmentCountFile segmentCountFile = segmentTask.getIndexFile();
			if (segmentCountFile.exists()) {
				logger.debug("checkExistSegment indexFilePath={}",segmentCountFile.getAbsolutePath());
				boolean readRes = segmentCountFile.readFile2();
				if (readRes) {
					int total = segmentCountFile.getTotalCount(); // 总共分块数据数量
					int count = segmentCountFile.getAvailableCount();
					try {
						logger.debug(
								"checkExistSegment={},{},{},{}",
								getContentLength(),
								total, count,
								segmentTask.getLength());

						if (count == 0) {
							// nothing of this segment has been downloaded yet
						} else if (count < total) {

							// The index count is turned into bytes by multiplying by 32768, so 3
							// counted blocks resume with 98,304 bytes finished.
							segmentTask.setStart((int) segmentTask.getStart());
							segmentTask.setFinished(count << 5 << 10);

						} else {
							segmentTask.setFinished(segmentTask.getLength());
							segmentTask.finish();
							logger.debug("[{}] [check successfully] [skip download]", segmentTask);
							percentTotal += segmentTask.getPercent();

						}
					} catch (Exception e) {
						logger.warn("checkExistSegment",e);
					}

				}
			}else{
				logger.warn("checkExistSegment indexfile is not exist! path={}",segmentCountFile.getAbsolutePath());
			}
		}
		percent = percentTotal / size;
	}

	/**
	 * Unless a forced download is asked for, copies a file readable from the source path to the
	 * local path, decrypting it if possible; any exception yields false.
	 */
	private boolean copyExistFile() {
		boolean success = false;
		if (!isForceDownload()) {
			try {
				InputStream inputStream = PhoneSystemStatus.readStream(path);
				if (inputStream != null) {
					String toPath = this.getPath();
					String decryptedFileName = getEncryptedPath(toPath);
					FileUtils.copyFileTo(inputStream, toPath);
					logger.debug("[{}] [copyExistFile] [finish] [hash:{}]",this, this.hash);
					boolean decynted=this.decryptFile(toPath, decryptedFileName);
					if(decynted){
						FileUtils.deleteFile(toPath);
						toPath = decryptedFileName;
					}
					this.renameToPath(toPath);
					success = true;
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return success;
	}

	/**
	 * Returns true only when the file exists and its digest equals the expected hash, or when the
	 * digest comes back as "oom"; a missing file or a null expected hash gives false.
	 */
	private boolean verifyFileHash(String path) {
		boolean need = true;
		File file = new File(path);
		if (file.exists()&&file.isFile()) {
			String hash = DigestStringUtils.hash(file);
			if (!"oom".equalsIgnoreCase(hash)) {
				logger.info("[path:{}] [filehash:{} ] [hash:{}]", path, hash,  this.hash);
				if(this.hash!=null && !this.hash.equalsIgnoreCase(hash)){
					logger.error("[path:{}] [filehash:{} ] [hash:{}] error", path, hash,this.hash);
				}
				if (this.hash == null || !this.hash.equalsIgnoreCase(hash)) {
					need = false;
				}
			}
		}else{
			logger.info("path:{} is not file", path);
			need=false;
		}
		return need;
	}

	private synchronized void addSegment(SegmentTask task) {
		task.addListener(this);
		task.setIndex(segments.size());
		segments.add(task);
		logger.debug("add segment {}:{}  {}-->{}", task,task.getIndex(), task.getStart(),
				task.getEnd());
	}

	/**
	 * Returns the first stopped segment, or null if none is stopped.
	 */
	public SegmentTask searchSegmentTask() {
		for (SegmentTask segmentTask : segments) {
			if (segmentTask.isStoped()) {			
				return segmentTask;
			}
		}
		return null;
	}

	public String getPath() {
		return PhoneSystemStatus.getLocalPath(path);
	}

	public int getContentLength() {
		return contentLength.get();
	}

	public void setContentLength(int length) {
		contentLength.set(length);
	}

	public long getExpectedLength() {
		return expectedLength;
	}

	/**
	 * Also overwrites the content length that segment ranges and confirmation use.
	 */
	public void setExpectedLength(int expectedLength) {
		this.expectedLength = expectedLength;
		contentLength.set(expectedLength);
	}

	
	public String getURL() {
		return url;
	}

		/**
		 * The temp file must be exactly contentLength bytes; it may then be decrypted into the
		 * ".en" path before the hash check.
		 */
		public boolean toConfirm() {
			String tempPath = getTempFilePath();
			logger.info("[toConfirm()] [getDownloadTempFilePath:{}]",tempPath);
			int count = (int) new File(tempPath).length();
			logger.info("[toConfirm()] [file length:{}]",count);
			if (count == contentLength.get()) {
				String decryptedFileName = getEncryptedPath(getPath());
				logger.info("[toConfirm()] [decrypet path:{}]",decryptedFileName);
				if(decryptFile(tempPath, decryptedFileName)){
					logger.info("[toConfirm()] [toDecrypt result is true]");
					FileUtils.deleteFile(tempPath);
					tempPath=getEncryptedPath(getPath());
					logger.info("[toConfirm()] [new decrypet path is :{}]",tempPath);
				}
				
				// On a mismatch the first attempt rebuilds all segments for a fresh download; the
				// second deletes the file and raises a stop error.
				if (!StringUtils.isEmpty(hash) && !verifyFileHash(tempPath)) {
					confirmed = false;
					if (!segmentsRebuilt) {
						initSegments(true);
						segmentsRebuilt = true;
					} else {
						FileUtils.deleteFile(tempPath);
						exception(new TaskException(TaskError.taskStop,
								new IOException("file hash mismatch: " + getPath())));
					}
					return confirmed;
				}
				// After the rename, index files are deleted so no later task resumes from stale
				// counts.
				this.renameToPath(tempPath);
				for (SegmentTask segment : segments) {
					SegmentCountFile segmentCountFile = segment.getIndexFile();
					if (segmentCountFile.exists()) {
						segmentCountFile.delete();
					}
				}
				confirmed = true;
			} else {

				logger.error("to confirm count:{} length:{}",count, contentLength.get());
			}
			return confirmed;
		}
	
	/**
	 * Files ending in ".vlp.tmp" are never decrypted; a decryption exception is logged and
	 * reported as false.
	 */
	private boolean decryptFile(String formPath, String toPath) {
		boolean isDecrypt = false;
		if(!formPath.endsWith(".vlp.tmp")){
			try {
				isDecrypt = EncryptorFactory.getEncryptor().decryptImage(formPath, toPath);
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		return isDecrypt;		
		
	}

	private static String getEncryptedPath(String path) {
		return path+".en";
	}

	private String getTempFilePath() {
		return PhoneSystemStatus.getLocalPath(path)+ ".tmp";
	}
	private void renameToPath(String tempPath) {
		FileUtils.rename(tempPath, this.getPath());
	}

	/**
	 * Reports 100 once every segment is finished and the file is confirmed.
	 */
	@Override
	public int getPercent() {
		return isFinished() ? 100 : percent;
	}

	@Override
	public void onRun(SegmentTask task) {
		logger.info(
				"download segment key:{} percent:{} status:{} finished:{} thread:{}",
				task.getKey(), task.getPercent(), task.getStatus(),
				task.getFinished(), Thread.currentThread());
		finished = 0;
		for (int i = 0; i < segments.size(); i++) {
			SegmentTask segmentTask = segments.get(i);
			finished += segmentTask.getFinished();
		}
		if (getContentLength() <= 0) {
			this.setContentLength(task.getContentLength());
		}
		if (getContentLength() > 0) {
			// The long cast keeps finished * 100 from overflowing int; 600,000 of 1,200,000 bytes
			// gives 50.
			percent = (int) ((long) finished * 100 / getContentLength());
		}
		logger.info("download task key:{} percent:{} status:{} finished:{}",
				this.getKey(), this.getPercent(), this.getStatus(), this.getFinished());
		run();
	}

	@Override
	public void onException(SegmentTask task, TaskException throwable) {
		logger.error("DownloadTask Excepiton:" + task.getKey() + "  "
				+ throwable + " retry:" + retryCount,throwable);
		TaskError error = throwable.getError();
		// A stop error ends the task at once, while a retry error rebuilds segments while retries
		// remain.
		switch (error.getOption()) {
		case stop:
			this.exception(throwable);
			break;
		case retry:

			retryCount--;
			if (retryCount > 0) {
				// A length of 0 is reset to unknown so the rebuild does not rely on it.
				contentLength.compareAndSet(0, -1);
				initSegments(true);
			} else {
				exception(new TaskException(TaskError.taskStop, throwable
						.getThrowable()));
			}
			break;
		}

	}

	@Override
	public void onFinish(SegmentTask task) {
		// Without a known length, the finishing segment supplies it and the segments are rebuilt
		// to cover the real size.
		if (getContentLength() > 0) {
			boolean finished = true;
			for (SegmentTask segmentTask : segments) {
				if (!segmentTask.isFinished()) {
					finished = false;
					break;
				}
			}
			if (finished) {
				if(this.toConfirm()){
					this.finish();
				}			
			}
		} else {
			this.setContentLength(task.getContentLength());
			initSegments(true);
		}

	}

	@Override
	public void start() {
		this.setStatus(PhoneSystemStatus.DownloadStatus.start);
		// A task whose finished bytes already equal the length finishes without starting segments;
		// otherwise only stopped segments are restarted.
		if (getContentLength() > 0 && getFinished() == getContentLength()) {
			this.finish();
		} else {
			for (SegmentTask segmentTask : segments) {
				if (segmentTask.isStoped()) {
					segmentTask.start();
				}
			}
		}

	}

	@Override
	public void stop() {
		this.setStatus(PhoneSystemStatus.DownloadStatus.stop);
		logger.info("[stop()] [segmentTaskStop] [segments size:{}]",segments.size());
		for (SegmentTask segmentTask : segments) {
			logger.info("[stop()] [segmentTaskStop:{}]",segmentTask.indexFilePath());
			segmentTask.stop();
		}

	}

	@Override
	public boolean isFinished() {
		boolean finished = true;
		for (SegmentTask segmentTask : segments) {
			if (!segmentTask.isFinished()) {
				finished = false;
				break;
			}
		}
		if (finished) {
			logger.debug(
					"[isFinished()] [thread name:{}] [every segmentTask is finish,confirm:{}] [path:{}]",
					Thread.currentThread().getName(), confirmed,
					path);
		   finished=confirmed;
		}
		return finished;
	}

	public static int getMinSegmentSize() {
		return 1024 * 512;   
	}

	public void printTaskGroup(StringBuilder builder) {
		builder.append("task:").append(getKey()).append(" percent:")
				.append(getPercent()).append(" status:").append(getStatus())
				.append("\r\n");
		for (SegmentTask task : segments) {
			builder.append("index:").append(task.indexFilePath())
					.append(" percent:").append(task.getPercent())
					.append(" start:").append(task.getStart()).append(" end:")
					.append(task.getEnd()).append(" finish:")
					.append(task.getFinished()).append(" status:")
					.append(task.getStatus()).append(" spend:")
					.append(task.getActiveTime()).append("ms\r\n");
		}
	}

	/**
	 * Deleting the index files after stopping means a later task for this path starts from zero
	 * instead of resuming.
	 */
	public void cancel() {
		if (!isStoped()) {
			stop();
		} 
			for (SegmentTask task : segments) {
				SegmentCountFile indexFile = task.getIndexFile();
				if (indexFile.exists()) {
					indexFile.delete();
				}
			}


	}

}
