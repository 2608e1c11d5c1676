/*
 * Downloads one byte range of a file over HTTP on its own thread and writes it into the segment's
 * local file at the matching offset. run() gets download server addresses from
 * FrontServiceProvider and builds the URL with handleUrl. It sends a Range header when the segment
 * has bounds, then streams the body into a RandomAccessFile while updating the segment's progress
 * and index file. Known failures become TaskError values passed to the segment's exception
 * handler, and the finally block reports the segment to the manager whatever the outcome.
 */
package com.fenrovel.connection.http.download.worker;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.Cross;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.DownloadTask;
import com.fenrovel.connection.http.download.SegmentTask;
import com.fenrovel.connection.http.download.task.ITaskManagerWaiter;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.connection.http.front.FrontServiceProvider;
import com.fenrovel.connection.http.front.IFrontService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class DownloadWorker implements Cross ,Runnable{

	private static ILogger logger = LoggerFactory.getLogger(DownloadWorker.class);
	private final ITaskManagerWaiter manager;
	private final SegmentTask segmentTask;
	public DownloadWorker(SegmentTask segmentTask,ITaskManagerWaiter manager){
		this.segmentTask = segmentTask;
		this.manager = manager;
	}

    public static String handleUrl(String userid,String[] address,String url) {
        String entryAddress = url;
        if (!entryAddress.startsWith("http://") && !entryAddress.startsWith("https://")) {
            if (entryAddress.startsWith("./")) {
                entryAddress = address[0] + entryAddress.substring(2);
            } else {
                entryAddress = address[0] + entryAddress;
            }
        }
        if (entryAddress.indexOf("?") > 0) {
        	entryAddress += "&userid=" + userid;
        } else {
        	entryAddress += "?userid=" + userid;
        }
        return entryAddress;
    }
    
	@Override
	public void run() {
		try{
			String userId = PhoneSystemStatus.getUserId();
			IFrontService service = FrontServiceProvider.getService(IFrontService.FrontServiceType.download,userId);
			String[] address = service.getAddress();
			String downloadUrl = handleUrl(userId, address, this.segmentTask.getURL());
			// A non-positive length means the size is unknown, so it is queried from the server
			// first.
			if (segmentTask.getContentLength() <= 0) {
				int length = DownloadTask.queryLength(downloadUrl);
				segmentTask.setContentLength(length);
			}
			SegmentTask task = segmentTask;
			
			try{
				long start = task.getStart();
				int finished = task.getFinished();
				long end = task.getEnd();
				
				HttpGet get = new HttpGet(downloadUrl);
				// A range is sent only when the segment has a start or an end, and resuming adds
				// the finished count. For example, start=1000, finished=200 and end=1999 request
				// bytes=1200-1999. A segment with start and end both 0 fetches the whole body.
				if (start>0 || end>0){
					get.addHeader("Range","bytes="+(start+finished)+"-"+end);
				}
				logger.info("[{}] [start {} downloading] [{}] [{}-->{}]",Thread.currentThread().getName(),task.indexFilePath(),downloadUrl,start,end);

				if (task.isStoped()){//change task  when startup or running
					// Saving the index file before throwing changeTask keeps the progress made so
					// far.
					task.getIndexFile().writeFile2();
					throw new TaskException(TaskError.changeTask);
				}
				HttpResponse response = PhoneSystemStatus.getHttpClient().execute(get);
				int statudCode  = response.getStatusLine().getStatusCode();
				// Any status outside 2xx is a retryable connection error, and abort releases the
				// request's connection.
				if (statudCode<200||statudCode>=300){
					logger.error("[{}] [{}] [http response code:{} error]",task.indexFilePath(),downloadUrl,statudCode);
					get.abort();
					throw new TaskException(TaskError.connectionError);
				}else{
					
					if (task.isStoped()){
						get.abort();
						task.getIndexFile().writeFile2();
						throw new TaskException(TaskError.changeTask);
					}
					
					// The entity reports -1 when the server sends no length, and the int cast
					// drops bits of lengths above Integer.MAX_VALUE.
					int length = (int)response.getEntity().getContentLength();
					// For a whole-file segment the response defines the range, so a length of 5000
					// gives an end of 4999.
					if (start==0&&end==0){
						task.setContentLength(length);
						task.setEnd(length-1);
					}
					InputStream input = null;
					RandomAccessFile fos = null;
					try{
						input = response.getEntity().getContent();
						File downloadingFile = task.getDownloadingFile();
						if (!downloadingFile.exists()){
							FileUtils.createDir(downloadingFile.getParentFile());
							downloadingFile.createNewFile();
						}
						// The "rws" mode writes content and metadata to the device on every write.
						fos = new RandomAccessFile(task.getDownloadingFile(),"rws");
						// Sizing the file up front lets each segment write at its own offset.
						// Without a known length, available() only counts the bytes readable
						// without blocking.
						if (task.getContentLength()>0){
							fos.setLength(task.getContentLength());
						}else{
							task.setContentLength(input.available());
							fos.setLength(input.available());
						}
						// Seeking to start+finished continues after the bytes of this segment
						// already written.
						fos.seek(start+finished);
						
						byte [] buffer = new byte[32*1024];
						int l = 0;
						// The index count rises by one per read call, not per byte, so it counts
						// buffer reads.
						int downloadedLength = task.getIndexFile().getAvailableCount();
						
						while((l=input.read(buffer))!=-1){
							fos.write(buffer,0,l);
							task.setFinished(finished += l);
							task.getIndexFile().setAvailableCount(++downloadedLength);
							if (task.isStoped()){//change task  when startup or running
								task.getIndexFile().writeFile2();
								throw new TaskException(TaskError.changeTask);
							}
							task.run();
						}
						// When neither the range nor the header gave a length, the bytes actually
						// read define the segment.
						if (start==0&&end==0&&length<0){
							task.setContentLength(finished);
							task.setEnd(finished-1);
						}
						logger.info("download count:{} length:{}",finished,task.getLength());
						// A read that does not match the segment length is not treated as
						// finished: the index is saved and changeTask is reported instead.
						if (finished!=task.getLength()){
							task.getIndexFile().writeFile2();
							throw new TaskException(TaskError.changeTask);
						}
					}finally{
						if (fos!=null) fos.close();
						if (input!=null) input.close();
					}
				}
			}catch(ClientProtocolException e){
				logger.error(task.getKey(),e);
				throw new TaskException(TaskError.connectionError);
			}catch(IllegalStateException e){
				logger.error(task.getKey(),e);
				throw new TaskException(TaskError.connectionError);
			}catch(UnknownHostException e){
				logger.error(task.getKey(),e);
				throw new TaskException(TaskError.connectionError);
			}catch(ConnectTimeoutException e){
				logger.error(task.getKey(),e);
				throw new TaskException(TaskError.timeout);
			}catch(IOException e){
				// Any remaining I/O failure, including writes to the local file, becomes
				// fileError.
				logger.error(task.getKey(),e);
				throw new TaskException(TaskError.fileError);
			}
			// Reached only when the whole range was read without a stop or an error.
			task.finish();
		}catch (TaskException e) {
			segmentTask.exception(e);
		}catch (Exception e) {
			// Unexpected exceptions stop the task rather than trigger a retry.
			logger.error(segmentTask.getKey(),e);
			segmentTask.exception(new TaskException(TaskError.taskStop));
		}finally{
			// Runs after success and after every failure, so the manager hears about each segment
			// once it ends.
			manager.finish(segmentTask);
		}
	}
}
