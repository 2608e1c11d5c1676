/*
 * Records statistics events as one XML item line each, in a file per user and process, and later
 * uploads the archived files. append stamps each map with counters, session and time data and puts
 * the encoded bytes on a bounded queue. A single FileThread drains the queue, appends lines, and
 * moves the file into a history directory at a size limit or when asked to. sendUAData runs only
 * in the main_page process: it sends a sync message named send, which receiveSyncModule answers by
 * rotating the file, then uploads history files oldest first.
 */
package com.fenrovel.component.stat.old;

import android.content.Intent;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.perference.StatisticsProcessPreferences;
import com.fenrovel.component.perference.UniqueUserPreferences;
import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatisticsProvider;
import com.fenrovel.component.provider.impl.UaCallBack;
import com.fenrovel.component.stat.UAFunction;
import com.fenrovel.component.stat.old.http.HttpRunnable;
import com.fenrovel.xml.packet.ParallelPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class StatisticsProvider extends AbstractModuleProvider implements IStatisticsProvider
{

	private final ILogger log = LoggerFactory.getLogger(StatisticsProvider.class);

	private String path;
	private String name;
	private String session_index = null;
	private String unique;
	private String process;

	/**
	 * line counts items appended by this instance, starting from 1; statistic is a running
	 * sequence number restored in onCreate and saved on shutdown and on each rotation.
	 */
	private final AtomicInteger line = new AtomicInteger();
	private final AtomicLong statistic = new AtomicLong();
	private Thread thread = null;
	/**
	 * Carries encoded items from append to FileThread; with capacity 1000, put blocks the caller
	 * while 1000 items are waiting.
	 */
	private final BlockingQueue<byte[]> queue = new ArrayBlockingQueue<byte[]>(1000);

	private Thread sendThread;

	@Override
	protected void onCreate(Intent intent)
	{
		super.onCreate(intent);

		unique = UniqueUserPreferences.getInstance().createUnique();
		process = ApplicationStatus.getInstance().getProcessType().name();
		path = PathUtils.getStatisticFilePath(unique, process);

		if (FileUtils.isFileExist(path)) {
			try {
				// The last line holds the highest statistic written so far; for a line containing
				// statistic="42", start + 11 skips the eleven characters of statistic=" and the
				// substring up to the next quote is 42, so the counter resumes at 42. A missing or
				// non-numeric value parses to 0 and is ignored.
				String last_line = readLastLine(path);
				if (last_line != null) {
					int start = last_line.indexOf("statistic=\"");
					int end = last_line.indexOf("\"", start + 11);

					if (start != -1 && end != -1) {
						int value = StringUtils.parseInt(last_line.substring(start + 11, end), 0);
						if (value > 0) statistic.set(value);
					}
				}

				log.info("statistic:{} last_line:{}", statistic.get(), last_line);
			} catch (Exception e) {
				log.info("", e);
			}
		}

		session_index = new StringBuilder().append(StatisticsProcessPreferences.getInstance().addProcessIndex()).toString();
		// When the file gave no value, the counter falls back to the index saved by the shutdown
		// hook or createHistory.
		if (statistic.get() == 0) statistic.set(StatisticsProcessPreferences.getInstance().getStatisticIndex());

		thread = new FileThread();
		thread.start();

		// On JVM shutdown this queues a statistic_close item and saves the counter so the next run
		// continues from it.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			@Override
			public void run()
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("key", "statistic_close");
				append(map);

				StatisticsProcessPreferences.getInstance().putStatisticIndex(statistic.get());
			}
		});

		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "statistic_create");
		map.put("process", process);
		map.put("session_index", session_index);

		map.put("userid", ApplicationStatus.getInstance().getUserId());

		map.put("channel", new StringBuilder().append(ApplicationStatus.getInstance().getChannel()).toString());
		map.put("product", ApplicationStatus.getInstance().getProductName());
		map.put("pid", new StringBuilder().append(ApplicationStatus.getInstance().getPid()).toString());
		map.put("soft", PhoneSystemStatus.getSoftVersion());
		map.put("micro", PhoneSystemStatus.getMicroVersion());
		map.put("file", new StringBuilder().append(PhoneSystemStatus.getFileVersion()).toString());
		map.put("version", PhoneSystemStatus.getPlatformVersion());
		map.put("platform", PhoneSystemStatus.getPlatform());
		map.put("imei", PhoneSystemStatus.getImei());
		map.put("device", PhoneSystemStatus.getModel());
		map.put("apn", PhoneSystemStatus.getApnName());
		map.put("timezone", PhoneSystemStatus.getTimezone());
		map.put("language", PhoneSystemStatus.getLangugeType());
		map.put("package", PhoneSystemStatus.getPackageName());
		map.put("paper_id", PhoneSystemStatus.getPaperID());
		map.put("finger_print", PhoneSystemStatus.getFingerprint());
		map.put("network_type", new StringBuilder().append(PhoneSystemStatus.getNetworkType()).toString());
		append(map);
	}

	@Override
	protected void onStart(Intent intent)
	{
		super.onStart(intent);

		if (null == intent) {
			return;
		}
		name = intent.getStringExtra("name");
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "statistic_start");
		map.put("name", name);
		append(map);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "statistic_stop");
		map.put("name", name);
		append(map);
	}

	@Override
	public void append(Map<String, String> map)
	{
		if (null == map) {
			return;
		}

		try {
			if (map.get("key") == null) {
				map.put("key", "unknown");
			}
			map.put("line", new StringBuilder().append(line.addAndGet(1)).toString());
			map.put("statistic", new StringBuilder().append(statistic.addAndGet(1)).toString());
			map.put("session_index", session_index);
			map.put("process", process);
			map.put("thread_id", new StringBuilder().append(Thread.currentThread().getId()).toString());
			map.put("time", new StringBuilder().append(System.currentTimeMillis()).toString());

			ParallelPacket packet = new ParallelPacket();
			packet.appendTag("item");

			for (String keyStr : map.keySet()) {
				packet.appendAttribute(keyStr, map.get(keyStr));
			}
			packet.closeCurrentTag();

			String xml = packet.toXml();
			log.info("append xml:{} size:{}", xml, queue.size());

			byte[] bs = EncodingUtils.getUTFBytes(xml);
			// Blocks while the queue is full; an interruption or any build failure is logged and
			// the item is dropped.
			queue.put(bs);
		} catch (Exception ex) {
			log.error("[statistics] UADataItem生成失败", ex);
		}
	}

	@Override
	public void sendUAData(final UaCallBack callback)
	{
		if (sendThread == null) {
			sendThread = new Thread("sendStatisticThread")
			{
				@Override
				public void run()
				{
					try {
						if (null != callback) {
							callback.onStart();
						}
						sendUAData();

						if (null != callback) {
							callback.onFinish();
						}
					} finally {
						sendThread = null;
					}
				}
			};
			sendThread.start();
		}

	}

	@Override
	public synchronized boolean sendUAData()
	{
		if (!isEnable()) {
			return false;
		}
		log.info("send file, process = {}", ApplicationStatus.getInstance().getProcessType());
		if(ApplicationStatus.getInstance().getProcessType() !=
				PhoneSystemStatus.PROCESS_TYPE.main_page){
			return false;
		}
		Intent intent = new Intent();
		intent.putExtra("name", "send");
		sendSyncModule(intent, IModuleProvider.MODULE_METHOD.sync_process);
		try {
			// A first call with no items and no path gates the upload; history files are read and
			// sent only if it succeeds.
			if (HttpRunnable.send(null, null, unique)) {
				File[] ls = listHistory();
				if (ls != null) {
					Comparator<File> comparator = new Comparator<File>()
					{
						@Override
						public int compare(File lhs, File rhs)
						{
							long lhsTime = lhs.lastModified();
							long rhsTime = rhs.lastModified();
							return lhsTime > rhsTime ? 1 : (lhsTime < rhsTime ? -1 : 0);
						}
					};

					// Sorted by modification time ascending, so older files go first; for times 5
					// and 3, compare returns 1 and the file at 3 is sent first.
					Arrays.sort(ls, comparator);

					for (File history_file : ls) {
						log.info("send file, path = {}", history_file.getAbsolutePath());
						byte[] bs = FileUtils.readBytesFile(history_file.getAbsolutePath());
						String items = EncodingUtils.getUTFString(bs);

						// A file is deleted only after its own send succeeds; a failed one stays
						// in the directory for a later call.
						if (HttpRunnable.send(items, history_file.getAbsolutePath(), unique)) {
							history_file.delete();
						} else {
							log.error("send file data fail!");
						}

					}
				}
			} else {
				log.error("documents flag not right!");
				return false;
			}
		} catch (Exception e) {
			log.error("read file IOException", e);
			return false;
		}
		return true;
	}

	@Override
	public void receiveSyncModule(Intent intent, String package_name)
	{
		String name = intent.getStringExtra("name");
		if ("send".equals(name)) {
			log.info("send file, process = {}  receive", ApplicationStatus.getInstance().getProcessType());
			UAFunction.record();
			changeFile();
		}
	}

	// An empty entry tells the writer thread to close the current file.
	private void changeFile()
	{
		try {
			queue.put(new byte[0]);
		} catch (InterruptedException e) {
			log.error(e);
		}
	}

	/**
	 * Saves the counter before renaming, then names the archive with the send index returned by
	 * the preferences.
	 */
	private void createHistory()
	{
		StatisticsProcessPreferences.getInstance().putStatisticIndex(statistic.get());
		long index = StatisticsProcessPreferences.getInstance().addSendIndex();
		String dest = PathUtils.getStatisticHistoryPath(unique, process, index);

		FileUtils.rename(path, dest);
	}

	private File[] listHistory()
	{
		String dir = PathUtils.getStatisticHistoryDir(unique);
		File file = new File(dir);
		return file.listFiles();
	}

	@Override
	public MODULE_NAME moduleName()
	{
		return MODULE_NAME.statistics;
	}

	/**
	 * Walks backward from the byte before the final one to the previous newline, so a file ending
	 * in a newline yields its last record. With no earlier newline it reads from the start, and an
	 * empty file returns null.
	 */
	private String readLastLine(String file) throws IOException
	{
		RandomAccessFile fileHandler = new RandomAccessFile(file, "r");
		try {
			long fileLength = fileHandler.length();
			if (fileLength == 0) {
				return null;
			} else {
				long filePointer = fileLength - 1;
				while (filePointer > 0) {
					filePointer--;
					fileHandler.seek(filePointer);
					if (fileHandler.readByte() == '\n') {
						break;
					}
				}
				if (filePointer == 0l) {
					fileHandler.seek(0);
				}
				byte[] bytes = new byte[(int) (fileLength - filePointer)];
				fileHandler.read(bytes);
				return EncodingUtils.getUTFString(bytes);
			}
		} finally {
			fileHandler.close();
		}
	}

	class FileThread extends Thread
	{
		@Override
		public void run()
		{
			FileOutputStream fos = null;
			long length = 0L;

			try {
				// A file left from an earlier run is archived before any writing, but only while
				// the history directory holds fewer than 10 files or cannot be listed; otherwise
				// new items are appended to it.
				FileUtils.createDir(new File(path).getParentFile());
				if (FileUtils.isFileExist(path)) {
					File[] ls = listHistory();
					if (ls == null || ls.length < 10) {
						createHistory();
					}
				}

				while (true) {
					try {
						byte[] bs = queue.take();
						// The stream is opened lazily on the first entry after startup or a
						// rotation, and length resumes from the file's current size.
						if (fos == null) {
							length = FileUtils.getFileLength(path);
							fos = new FileOutputStream(path, true);
						}
						if (bs.length > 0) {
							fos.write(bs);
							fos.write("\n".getBytes());
							fos.flush();
							length += bs.length;
						} else {
							length = -1L;
						}
						// Rotation happens at 100 * 1024 = 102400 counted bytes, newlines
						// excluded; a file at 102300 that gets a 200-byte item reaches 102500 and
						// is closed. With 100 or more history files, the current file is deleted
						// instead of archived.
						if (length == -1L || length >= 100 * 1024) {
							fos.close();
							fos = null;
							File[] ls = listHistory();
							if (ls != null && ls.length >= 100) {
								FileUtils.deleteFile(path);
							} else {
								createHistory();
							}
						}
					} catch (Exception loopEx) {
						log.error("", loopEx);
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException closeEx) {
								log.error("", closeEx);
							}
							fos = null;
						}
					}
				}
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
	}

}
