/*
 * Keeps each wallpaper row's download progress bar, progress text and status tips in step with
 * download events. It registers itself with the download manager in initData and unregisters in
 * release. holderToView records which view holder currently shows each wallpaper id. Each download
 * callback either sends a message or posts a runnable to the main handler, so the holder lookup
 * and view changes run on that handler's thread. itemDownloading, itemPause and itemFinish set the
 * three visual states, and controllProgressBar picks one from the manager's current percent and
 * pause flag.
 */
package com.fenrovel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.ui.WallpaperResouceDownloadManager;
import com.fenrovel.ui.activity.WallpaperDisplayerFilter;
import com.fenrovel.ui.download.ResourceDownloadListener;
import com.selrorix.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"HandlerLeak"})
public abstract class AbstractProgressBarDisplayedAdapter
        extends
            WallpaperListAdapter
        implements
            ResourceDownloadListener {
    private ILogger log = LoggerFactory.getLogger(getClass());
    
    // Message codes for the main handler; each message carries the wallpaper id in obj, which is
    // resolved to a holder through downloadMap.
    protected static final int MSG_ITEM_DOWNLOADING = 54001;
    protected static final int MSG_ITEM_PAUSE = 54002;
    protected static final int MSG_ITEM_FINISH = 54003;
    
    // Maps a wallpaper id to the last holder bound for it. Rows are recycled, so one holder can
    // still be stored under an earlier id; onRun and perfromPause therefore check that the
    // holder's current data has the same id before touching it.
    private Map<String, ItemViewHolder> downloadMap = new HashMap<String, WallpaperListAdapter.ItemViewHolder>();

    public AbstractProgressBarDisplayedAdapter(Activity context, ListView gallery, View ImageSelected, LayoutInflater inflater,
            Cursor cursor, WallpaperDisplayerFilter displayFilter) {
        super(context, gallery, ImageSelected, inflater, cursor, displayFilter);
        // Codes -1 to -3 are touch notices rather than download events. -3 is ignored, and any
        // unknown code refreshes the whole list.
        setMainHandler(new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_ITEM_DOWNLOADING:
                        ItemViewHolder holder = boundHolder(downloadMap, message.obj);
                        itemDownloading(holder);
                        break;
                    case MSG_ITEM_PAUSE:
                        ItemViewHolder holder2 = boundHolder(downloadMap, message.obj);
                        itemPause(holder2);
                        break;
                    case MSG_ITEM_FINISH:
                        ItemViewHolder holder3 = boundHolder(downloadMap, message.obj);
                        itemFinish(holder3);
                        break;
                    case -1:
                        // touch captured: show the pressed overlay if the finger has not moved
                        if (isDownNotMove()) {
                            getAlphaView().setVisibility(View.VISIBLE);
                        }
                        break;
                    case -2:
                        // touch released: hide the pressed overlay
                        getAlphaView().setVisibility(View.GONE);
                        // Called after the overlay is hidden so subclasses can add their own
                        // release handling.
                        onTouchUpNoVisible();
                        break;
                    case -3:
                        break;
                    default:
                        notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    // Both arguments must be non-null, or the call only logs and returns. A percent of -1 from the
    // manager, or exist equal to "1", shows the row as finished. Otherwise the manager's pause
    // flag chooses the paused or downloading state, and in both cases the bar and size text are
    // first set to the current percent.
    protected void controllProgressBar(ItemViewHolder holder, WallpaperLocalData paper) {
        if (holder == null) {
            log.error("[controllProgressBar(ItemViewHolder,WallpaperLocalData)] [The parameter holder is null,so return]");
            return;
        }
        if (paper == null) {
            log.error("[controllProgressBar(ItemViewHolder,WallpaperLocalData)] [The parameter paper is null,so return]");
            return;
        }
        WallpaperResouceDownloadManager download_manager = WallpaperResouceDownloadManager.getInstance();
        int percent = download_manager.getDownloadPercentProgress(paper.getId());
        boolean pause = download_manager.isPause(paper.getId());
        String exist = paper.getExist();
        if (holder.getDownloadProgressBar() != null) {
            holder.getDownloadProgressBar().setLocomotiveBackPix(
                    (int) getmContext().getResources().getDimension(R.dimen.locomotive_back));
        }
        log.info("pause percent:" + pause + ":" + percent + ",id:" + paper.getId());
        if ((percent == -1) || ("1".equals(exist))) {
            itemFinish(holder);
            return;
        }
        if (pause) {
            holder.getDownloadProgressBar().pause();
            handlerProgressText(holder, percent);

            itemPause(holder);
        } else {
            holder.getDownloadProgressBar().resume();
            handlerProgressText(holder, percent);
            itemDownloading(holder);
        }
    }

    // Paused state: the progress layout, bar, text and overlay are shown, the pause tip replaces
    // the downloading tip, and the item message is hidden. A null holder is ignored.
    protected void itemPause(ItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.getProgressLayout().setVisibility(View.VISIBLE);
        holder.getTextOfProgressBar().setVisibility(View.VISIBLE);
        holder.getAlpha80xView().setVisibility(View.VISIBLE);
        holder.getDownloadProgressBar().setVisibility(View.VISIBLE);
        holder.getDownloadTips().setVisibility(View.VISIBLE);
        holder.getDownloadingTips().setVisibility(View.INVISIBLE);
        holder.getPauseTips().setVisibility(View.VISIBLE);
        holder.getItemMsg().setVisibility(View.GONE);
    }

    // Same as the paused state with the two tips swapped; the bar's own visibility is left as it
    // was.
    protected void itemDownloading(ItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.getProgressLayout().setVisibility(View.VISIBLE);
        holder.getTextOfProgressBar().setVisibility(View.VISIBLE);
        holder.getAlpha80xView().setVisibility(View.VISIBLE);
        holder.getDownloadTips().setVisibility(View.VISIBLE);
        holder.getDownloadingTips().setVisibility(View.VISIBLE);
        holder.getPauseTips().setVisibility(View.INVISIBLE);
        holder.getItemMsg().setVisibility(View.GONE);
    }

    // Finished state: the progress layout and tips are hidden, the overlay is made invisible and
    // the item message is shown again.
    protected void itemFinish(ItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.getProgressLayout().setVisibility(View.GONE);
        holder.getAlpha80xView().setVisibility(View.INVISIBLE);
        holder.getDownloadTips().setVisibility(View.GONE);
        holder.getDownloadingTips().setVisibility(View.INVISIBLE);
        holder.getPauseTips().setVisibility(View.INVISIBLE);
        holder.getItemMsg().setVisibility(View.VISIBLE);
    }

    // The text shows bytes done over total. total_length falls back to 0 when it cannot be parsed.
    // Example: total 2,000,000 at 45 percent gives 900,000.
    final protected void handlerProgressText(ItemViewHolder holder, int percent) {
        // Nothing changes when the holder has no bound data.
        WallpaperLocalData paper = (WallpaperLocalData) holder.getLocalData();
        if (paper != null) {
            log.debug("handlerProgressText paperID is " + paper.getId() + ",percent:" + percent + ",total:" + paper.getTotal_length() + ",holder:" + holder);
            holder.getDownloadProgressBar().setProgress(percent);
            int total = StringUtils.parseInt(paper.getTotal_length(), 0);
            // The multiply is done in long so large totals cannot overflow int; 30,000,000 times
            // 100 would exceed the int range before the divide.
            int current = (int) ((long) total * percent / 100);
            String totaltStr = StringUtils.getFluxStringWithoutPoint(total);
            String currentStr = StringUtils.getFluxStringWithoutPoint(current);
            holder.getTextOfProgressBar().setText(currentStr + "/" + totaltStr);

        }
    }

    /**
     * @see {@link android.widget.AbsListView.OnScrollListener#onScroll(AbsListView, int, int, int)}
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // Pairs with removeDownloadListener, which release calls; until release runs, this adapter
    // stays registered with the manager.
    @Override
    public void initData() {
        WallpaperResouceDownloadManager manager = WallpaperResouceDownloadManager.getInstance();
        if (manager != null) {
            manager.addResourceDownloadListener(this);
        }
    }

    // The parent binds the row first, so the holder's local data is this position's item before
    // the progress state is set and the id recorded.
    @Override
    WallpaperLocalData holderToView(View convertView, int position) {
        super.holderToView(convertView, position);
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        WallpaperLocalData paper = (WallpaperLocalData) holder.getLocalData();
        if (paper != null) {
            controllProgressBar(holder, paper);
            String wallpaperid = paper.getId();
            downloadMap.put(wallpaperid, holder);
        }
        return paper;
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    public void onStart(final WallpaperLocalData wallpaperData) {
        final String paperID = wallpaperData.getId();
        log.verbose("wallpaperdownload id is " + paperID + " onStart") ;
        // The message and the runnable go to the same handler, so the downloading state is applied
        // first and the runnable then recalculates the full state from the manager.
        Message message = getMainHandler().obtainMessage(MSG_ITEM_DOWNLOADING, wallpaperData.getId());
        getMainHandler().sendMessage(message);
        getMainHandler().post(new Runnable() {
            public void run() {
                ItemViewHolder holder = boundHolder(downloadMap, paperID);
                controllProgressBar(holder, wallpaperData);
            }
        });
    }

    @Override
    public void onRun(final WallpaperLocalData wallpaperData, final int percent) {
        log.verbose("wallpaperdownload id is " + wallpaperData.getId() + " onRun " + percent + "%");
        // Runs on the handler thread, so the map lookup and view changes happen there rather than
        // on the thread reporting progress.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ItemViewHolder holder = downloadMap.get(wallpaperData.getId());
                if (holder != null) {
                    WallpaperLocalData localData = (WallpaperLocalData) holder.getLocalData();
                    if ((localData != null) && (localData.getId().equals(wallpaperData.getId()))) {
                        handlerProgressText(holder, percent);
                    }
                }
            }
        });
    }

    @Override
    public void onFinish(WallpaperLocalData wallpaperData) {
        log.verbose("wallpaperdownload id is " + wallpaperData.getId() + " onFinish");
        // Finish and cancel send the same message, so a cancelled download also returns the row to
        // the finished look with its progress hidden.
        Message message = getMainHandler().obtainMessage(MSG_ITEM_FINISH, wallpaperData.getId());
        getMainHandler().sendMessage(message);
    }

    // Errors are shown the same way as a pause.
    @Override
    public void onError(final WallpaperLocalData wallpaperData, TaskError errorType) {
        log.warn("wallpaperdownload id is " + wallpaperData.getId() + " onError");
        perfromPause(wallpaperData);
    }

    @Override
    public void onCancel(WallpaperLocalData wallpaperData) {
        log.verbose("wallpaperdownload id is " + wallpaperData.getId() + " onCancel");
        Message message = getMainHandler().obtainMessage(MSG_ITEM_FINISH, wallpaperData.getId());
        getMainHandler().sendMessage(message);
    }

    @Override
    public void onPause(WallpaperLocalData wallpaperData) {
        log.verbose("wallpaperdownload id is " + wallpaperData.getId() + " onPause");
        perfromPause(wallpaperData);
    }

    // The percent is read from the manager on the calling thread. The view update is posted to the
    // handler and applies only if the holder still shows this wallpaper.
    protected void perfromPause(final WallpaperLocalData wallpaperData) {
        String wallpaperID = wallpaperData.getId();
        WallpaperResouceDownloadManager downloadManager = WallpaperResouceDownloadManager.getInstance();
        final int percent = downloadManager.getDownloadPercentProgress(wallpaperID);
        final WallpaperLocalData paper = wallpaperData;
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ItemViewHolder holder = downloadMap.get(paper.getId());
                if (holder != null) {
                    WallpaperLocalData localData = (WallpaperLocalData) holder.getLocalData();
                    if ((localData != null) && (localData.getId().equals(paper.getId()))) {
                        handlerProgressText(holder, percent);
                        itemPause(holder);
                    }
                }
            }
        });
    }

    @Override
    public void onResume(WallpaperLocalData wallpaperData) {
        log.verbose("wallpaperdownload id is " + wallpaperData.getId() + " onResume");
        // Unlike the other callbacks, this runs on the calling thread and does not check the
        // holder's current id; itemDownloading ignores a missing holder.
        ItemViewHolder holder = downloadMap.get(wallpaperData.getId());
        itemDownloading(holder);
    }

    public final void performClick() {
    }

    // Hook run after a -2 message hides the pressed overlay.
    protected abstract void onTouchUpNoVisible();
    
    public void removeDownloadListener(){
        WallpaperResouceDownloadManager.getInstance().removeResourceDownloadListener(this);
    }

    // Calls the parent's release first, then stops receiving download events.
    @Override
    public void release() {
        super.release();
        removeDownloadListener();
    }
}
