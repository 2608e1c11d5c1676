/*
 * Describes one inclusive byte range of an HTTP download and tracks it as a task, with finished
 * holding the bytes done so far and the percent worked out from that and the range length. Every
 * segment of a path shares one downloading file, but each keeps its own index file, named from the
 * segment index, and that path also serves as the task key. initIndexFile creates the index file
 * with zero counts when absent and registers a listener that deletes it once the task finishes. So
 * setIndex must come before the key or index file is used.
 */
package com.fenrovel.connection.http.download;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.connection.http.download.count.SegmentCountFile;
import com.fenrovel.connection.http.download.task.AbstractTask;
import com.fenrovel.connection.http.download.task.ITaskListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;

import java.io.File;
import java.io.IOException;

/**
 * Sorting a list of segments orders them by ascending index.
 */
public class SegmentTask extends AbstractTask implements Comparable<SegmentTask> {

    /**
     * Stays 0 until setIndex; the index file path and the task key both read it, so changing it
     * later points them at another file.
     */
    private int index;
    private int start;
    private int end;
    private final String url;
    private final String path;
    private int finished = 0;
    private int contentLength = 0;
    private SegmentCountFile indexFile;

    public SegmentTask(String url, String path, int start, int end) {
        // The base task name carries the range, such as path:0-1023, while getKey returns the
        // index file path instead.
        super(path + ":" + start + "-" + end);
        this.url = url;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public int getContentLength() {
        return this.contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getFinished() {
        return this.finished;
    }

    @Override
    public String getKey() {
        return this.indexFilePath();
    }

    @Deprecated
    public String getTempPath() {
        return PhoneSystemStatus.getLocalPath(this.path) + "." + this.index + ".tmp";
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Both ends count: start 0 and end 1023 give 1024 bytes, and setStart or setEnd change the
     * result.
     */
    public int getLength() {
        return this.end - this.start + 1;
    }

    public long getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getURL() {
        return this.url;
    }

    @Override
    public int compareTo(SegmentTask another) {
        // Compares by index only: this index 3 against another index 5 gives -1, equal indexes
        // give 0.
        return another.index < this.index ? 1 : (another.index == this.index ? 0 : -1);
    }

    @Override
    public int getPercent() {
        // Integer division, so 50 finished of 200 gives 25. finished * 100 is computed as a long,
        // so it does not overflow int.
        return (int) (this.finished * 100L / this.getLength());
    }

    @Override
    public void start() {
        this.setStatus(PhoneSystemStatus.DownloadStatus.start);
    }

    @Override
    public void stop() {
        this.setStatus(PhoneSystemStatus.DownloadStatus.stop);
    }

    @Override
    public boolean isFinished() {
        return this.getStatus() == PhoneSystemStatus.DownloadStatus.finish;
    }

    /**
     * Returns false only when creating the directory or file, or writing the zero counts, throws
     * IOException; an existing index file is left as it is and true is returned.
     */
    public boolean initIndexFile() {
        final SegmentTask segmentTask = this;
        // Replaces whatever index file object getIndexFile held before.
        indexFile = new SegmentCountFile(this.indexFilePath());
        // the index file is only needed while the segment is downloading
        this.addListener(new ITaskListener() {
            @Override
            public final void onException(Object self, TaskException e) {
            }

            @Override
            public final void onFinish(Object self) {
                // The file is removed only if it is still on disk when the finish event arrives.
                if (segmentTask.indexFile != null && segmentTask.indexFile.exists()) {
                    segmentTask.indexFile.delete();
                }
            }

            @Override
            public final void onRun(Object self) {
            }
        });
        boolean rst = false;
        if (!indexFile.exists()) {
            try {
                FileUtils.createDir(indexFile.getParentFile());
                indexFile.createNewFile();
                // A new file starts with total and available counts of zero, written out before
                // returning.
                indexFile.resetTotalCount(0);
                indexFile.setAvailableCount(0);
                indexFile.writeFile2();
            } catch (IOException e) {
                return rst;
            }
        }
        return true;
    }

    public File getDownloadingFile() {
        // No index appears in this name, so every segment with the same path returns the same
        // file, unlike getTempPath.
        return new File(PhoneSystemStatus.getLocalPath(this.path) + ".tmp");
    }

    /**
     * For index 2 the result is the local path followed by .2.index.
     */
    public String indexFilePath() {
        StringBuilder indexBuffer = new StringBuilder();
        indexBuffer.append(PhoneSystemStatus.getLocalPath(this.path));
        indexBuffer.append(".").append(index).append(".index");
        return indexBuffer.toString();
    }

    public SegmentCountFile getIndexFile() {
        // Builds the object lazily without creating anything on disk; initIndexFile creates the
        // file.
        if (indexFile != null) {
            return indexFile;
        }
        indexFile = new SegmentCountFile(this.indexFilePath());
        return indexFile;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
