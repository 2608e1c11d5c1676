/*
 * Shows per-item download progress in a wallpaper list. holderToView binds each row, records its
 * holder in downloadMap under the item id and calls controllProgressBar, which picks a paused,
 * downloading or finished layout from the live DownloadTaskGroup or, without one, from the item's
 * stored fields. onStart, onCancel and the download callbacks hand their work to the main handler
 * as messages or posted runnables, so holders are looked up and views changed on that handler's
 * thread. itemPause, itemDownloading and itemFinish only switch visibilities, while
 * handlerProgressText fills the bar and the current/total text.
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

import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.http.download.DownloadCenterListenerDelivery;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.ITaskListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.database.table.DownloadDatabase;
import com.fenrovel.ui.activity.WallpaperDisplayerFilter;
import com.selrorix.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public abstract class ProgressBarDisplayedAdapter extends WallpaperListAdapter implements ITaskListener<DownloadTaskGroup> {

    private ILogger log = LoggerFactory
            .getLogger(ProgressBarDisplayedAdapter.class);

    /**
     * Message codes for the main handler; each message carries the item id in msg.obj, which
     * selects the row whose layout is switched to downloading, paused or finished.
     */
    protected static final int MSG_ITEM_DOWNLOADING = 54001;

    protected static final int MSG_ITEM_PAUSE = 54002;

    protected static final int MSG_ITEM_FINISH = 54003;

    /**
     * Item id to the holder last bound for it in holderToView. A recycled row can stay under its
     * previous id too, which is why the posted callbacks compare the holder's current data id with
     * the event's id before changing views.
     */
    private Map<String, ItemViewHolder> downloadMap;

    /**
     * Obtained from the DB provider on first need in handlerProgressText and kept for later calls.
     */
    private DownloadDatabase downloadDatabase;

    public ProgressBarDisplayedAdapter(Activity mContext, ListView gridview,
            View listFootView, LayoutInflater inflater, Cursor cursor,
            WallpaperDisplayerFilter displayFilter) {
        super(mContext, gridview, listFootView, inflater, cursor, displayFilter);
        downloadMap = new HashMap<String, ItemViewHolder>();
        // Built without an explicit Looper, so it runs on the looper of the thread that constructs
        // the adapter, and every message and runnable below is handled there. Codes -1 and -2 show
        // or hide the alpha overlay, -3 is ignored, the MSG_ITEM codes switch one row's layout,
        // and any other code refreshes the whole list.
        setMainHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -3: {
                        break;
                    }
                    case -1: {
                            // The overlay is shown only while isDownNotMove() reports true;
                            // otherwise -1 has no effect.
                            if (isDownNotMove()) {
                                getAlphaView().setVisibility(View.VISIBLE);
                            }
                        break;
                    }
                    case -2: {
                            getAlphaView().setVisibility(View.GONE);
                            onTouchUpNoVisible();
                        break;
                    }
                    case MSG_ITEM_DOWNLOADING: {
                        ItemViewHolder holder = boundHolder(downloadMap, msg.obj);
                        itemDownloading(holder);
                        break;
                    }
                    case MSG_ITEM_PAUSE: {
                        // This case reads downloadMap directly, while the downloading and finish
                        // cases go through boundHolder; a missing id yields null, which itemPause
                        // ignores.
                        ItemViewHolder holder = downloadMap.get(msg.obj);
                        itemPause(holder);
                        break;
                    }
                    case MSG_ITEM_FINISH: {
                        ItemViewHolder holder = boundHolder(downloadMap, msg.obj);
                        itemFinish(holder);
                        break;
                    }
                    default: {
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        // Registers this adapter as the delivery's target; release() is the only place here that
        // removes it.
        DownloadCenterListenerDelivery.instance().setTarget(this);
    }

    protected abstract void onTouchUpNoVisible();

    /**
     * The state and percentage come from the row's DownloadTaskGroup when one exists, otherwise
     * from the item's stored fields. A null holder or paper is logged and the call returns without
     * changing views.
     */
    protected void controllProgressBar(final ItemViewHolder holder,
            final WallpaperLocalData paper, int percent) {
        if (holder == null) {
            log.error("[controllProgressBar(ItemViewHolder,WallpaperLocalData)] [The parameter holder is null,so return]");
            return;
        }
        if (paper == null) {
            log.error("[controllProgressBar(ItemViewHolder,WallpaperLocalData)] [The parameter paper is null,so return]");
            return;
        }
        boolean isPause = false;
        int percentInt = -1;
        DownloadTaskGroup downloadTaskGroup=null;
        // For an "app"-type CustomerDownloadTaskData the group is first looked up by the
        // download-relative path built from its name; if that finds nothing, or for any other
        // item, the zip file's path is used as the key.
        if((paper instanceof CustomerDownloadTaskData) && "app".equals(paper.getType())){
            String fileName = ((CustomerDownloadTaskData) paper).getName();
            downloadTaskGroup = DownloadTaskManager.getManager().getDownloadTaskGroup(PathUtils.getDownloadRelativePath(fileName));
        }
        if(downloadTaskGroup==null){
            downloadTaskGroup = DownloadTaskManager.getManager().getDownloadTaskGroup(paper.getZip_file().getPath());
        }
        log.verbose("[controllProgressBar(...)] [downloadTaskGroup:{}]", downloadTaskGroup);
        if (downloadTaskGroup == null) {
            // Without a live group, a CustomerDownloadTaskData whose is_complete is "1" counts as
            // finished at 100; any other value shows its stored percent as paused, e.g. percent
            // "35" gives 35 and paused.
            if (paper instanceof CustomerDownloadTaskData) {
                CustomerDownloadTaskData customerDownloadTaskData = (CustomerDownloadTaskData) paper;
                if ("1".equals(customerDownloadTaskData.getIs_complete())) {
                    percentInt = 100;
                    isPause = false;
                } else {
                    isPause = true;
                    log.debug("[controllProgressBar(...)] [CustomerDownloadTaskData percent:{}]", customerDownloadTaskData.getPercent());
                    percentInt = StringUtils.parseInt(customerDownloadTaskData.getPercent(), 0);
                }
            } else {
                // Plain items only record whether the file exists: exist "1" means finished at
                // 100.
                if ("1".equals(paper.getExist())) {
                    percentInt = 100;
                    isPause = false;
                } else {
                    // Shown as 0 and paused; the pause flag routes the item to the paused layout.
                    percentInt = 0;
                    isPause = true;
                }
            }
        } else {
            // A stopped group below 100 is paused; a running group, or one that reached 100, is
            // not. E.g. stopped at 40 gives paused at 40, while stopped at 100 leads to the
            // finished layout.
            if (downloadTaskGroup.isStoped() && downloadTaskGroup.getPercent() < 100) {
                isPause = true;
            } else {
                isPause = false;
            }
            percentInt = downloadTaskGroup.getPercent();
        }
        if (holder.getDownloadProgressBar() != null) {
            holder.getDownloadProgressBar().setLocomotiveBackPix(
                    (int) getmContext().getResources().getDimension(R.dimen.locomotive_back));
        }
        log.debug("[controllProgressBar(...)] [isPause:{}] [percent:{}] [id:{}]", isPause, percentInt, paper.getId());
        // Any percent from 0 to 99, or any paused state, keeps the progress layout; only an
        // unpaused 100 or above reaches itemFinish. Trace: running group at 60 gives resume, text
        // update, itemDownloading; stopped group at 100 gives itemFinish.
        if ((percentInt > -1 && percentInt < 100) || isPause) {
            if (isPause) {
                holder.getDownloadProgressBar().pause();
                handlerProgressText(holder, percentInt);
                itemPause(holder);
            } else {
                holder.getDownloadProgressBar().resume();
                handlerProgressText(holder, percentInt);
                itemDownloading(holder);
            }
        } else {
            itemFinish(holder);
        }
    }

    /**
     * 根据数据中已经设置<code>percent</code>属性，来决定显示的内容。
     * 
     * @param holder
     *            列表项的可视布局
     * @param paper
     *            列表项的数据
     */
    protected void controllProgressBar(ItemViewHolder holder, CustomerDownloadTaskData paper) {
        // The stored percent string is parsed with 0 as the fallback value and passed on to the
        // general overload.
        controllProgressBar(holder, paper, StringUtils.parseInt(paper.getPercent(), 0));
    }

    /**
     * 当下载暂停时，调用此方法。
     * 
     * @param holder
     *            presonal的可视布局
     */
    protected void itemPause(ItemViewHolder holder) {
        // Paused layout: progress block, text, overlay, bar and tips are visible, the pause tip
        // takes the place of the downloading tip, and the item message is hidden.
        if (holder != null) {
            holder.getProgressLayout().setVisibility(View.VISIBLE);
            holder.getTextOfProgressBar().setVisibility(View.VISIBLE);
            holder.getAlpha80xView().setVisibility(View.VISIBLE);
            holder.getDownloadProgressBar().setVisibility(View.VISIBLE);
            holder.getDownloadTips().setVisibility(View.VISIBLE);
            holder.getDownloadingTips().setVisibility(View.INVISIBLE);
            holder.getPauseTips().setVisibility(View.VISIBLE);
            holder.getItemMsg().setVisibility(View.GONE);
        }
    }

    /**
     * 当下载正在进行时，调用此方法。
     * 
     * @param holder
     *            presonal的可视布局
     */
    protected void itemDownloading(ItemViewHolder holder) {
        // Mirrors itemPause with the two tips swapped, but leaves the progress bar's own
        // visibility unchanged.
        if (holder != null) {
            holder.getProgressLayout().setVisibility(View.VISIBLE);
            holder.getTextOfProgressBar().setVisibility(View.VISIBLE);
            holder.getAlpha80xView().setVisibility(View.VISIBLE);
            holder.getDownloadTips().setVisibility(View.VISIBLE);
            holder.getDownloadingTips().setVisibility(View.VISIBLE);
            holder.getPauseTips().setVisibility(View.INVISIBLE);
            holder.getItemMsg().setVisibility(View.GONE);
        }
    }

    /**
     * 当下载完成时，调用此方法。
     * 
     * @param holder
     *            presonal的可视布局
     */
    protected void itemFinish(ItemViewHolder holder) {
        if (holder != null) {
            // Marking the data complete makes a later controllProgressBar on this row, with no
            // live group, take the is_complete "1" branch and show it finished again.
            Object obj = holder.getLocalData();
            if (obj instanceof CustomerDownloadTaskData) {
                CustomerDownloadTaskData customerDownloadTaskData = (CustomerDownloadTaskData) obj;
                customerDownloadTaskData.setIs_complete("1");
                customerDownloadTaskData.setPercent("100");
            }
            holder.getProgressLayout().setVisibility(View.GONE);
            holder.getAlpha80xView().setVisibility(View.INVISIBLE);
            holder.getDownloadTips().setVisibility(View.GONE);
            holder.getDownloadingTips().setVisibility(View.INVISIBLE);
            holder.getPauseTips().setVisibility(View.INVISIBLE);
            holder.getItemMsg().setVisibility(View.VISIBLE);
        }
    }

    protected final void handlerProgressText(ItemViewHolder holder, int percent) {
        // The holder's data is cast to WallpaperLocalData; with no data the method does nothing.
        WallpaperLocalData paper = (WallpaperLocalData) holder.getLocalData();
        if (paper != null) {
            log.debug("handlerProgressText paperID is " + paper.getId() + ","
                    + "percent:" + percent + ",total:" + paper.getTotal_length()
                    + ",holder:" + holder);
            holder.getDownloadProgressBar().setProgress(percent);
            int total = StringUtils.parseInt(paper.getTotal_length(), 0);
            
            // 总大小未知时从本地下载数据库获取
            if (total ==0) {                
                if (downloadDatabase == null){
                    downloadDatabase = ProviderFactory.getDBProvider().getDownloadDatabase();
                }
                // The lookup is by item id; if no row is found, total stays 0 and both figures are
                // formatted from 0.
                CustomerDownloadTaskData customerDownloadTaskData = downloadDatabase.query(paper.getId());
                if(customerDownloadTaskData != null){
                    paper = customerDownloadTaskData;
                    total = StringUtils.parseInt(paper.getTotal_length(), 0);
                }
            }
            
            // The product is taken in long so large totals cannot overflow int: total 50,000,000
            // at 60 percent gives 3,000,000,000 before dividing, above Integer.MAX_VALUE, and
            // 30,000,000 after.
            int current = (int) ((long) total * percent / 100);
            String totaltStr = StringUtils.getFluxStringWithoutPoint(total);
            String currentStr = StringUtils.getFluxStringWithoutPoint(current);
            holder.getTextOfProgressBar().setText(
                    new StringBuilder(String.valueOf(currentStr)).append("/").append(totaltStr)
                            .toString());
        }
    }

    @Override
    public void initData() {
        // do nothing
    }

    @SuppressLint("HandlerLeak")
    public void onStart(final CustomerDownloadTaskData paper) {
        // The id is copied into a final local so the posted runnable can use it.
        final String paperID = paper.getId();
        log.verbose("wallpaperdownload id is " + paperID + " onStart");
        // The message and the runnable go onto the same handler queue, so the row is first
        // switched to the downloading layout and then re-evaluated by controllProgressBar against
        // the current group or stored state.
        Message msg = getMainHandler().obtainMessage(MSG_ITEM_DOWNLOADING, paper.getId());
        getMainHandler().sendMessage(msg);
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ItemViewHolder holder = boundHolder(downloadMap, paperID);
                controllProgressBar(holder, paper);
            }
        });
    }

    public void onCancel(WallpaperLocalData paper) {
        log.verbose("wallpaperdownload id is " + paper.getId() + " onCancel");
        // A cancel is routed through MSG_ITEM_FINISH, the same path onFinish uses, so the row gets
        // the finished layout.
        Message msg = getMainHandler().obtainMessage(MSG_ITEM_FINISH, paper.getId());
        getMainHandler().sendMessage(msg);
    }

    protected void perfromPause(WallpaperLocalData paper) {
        // do nothing
    }

    public void onResume(WallpaperLocalData paper) {
        log.verbose("wallpaperdownload id is " + paper.getId() + " onResume");
        // Unlike the other callbacks, this switches the layout directly on the calling thread
        // instead of through the handler; an id with no bound holder is ignored by
        // itemDownloading.
        ItemViewHolder holder = downloadMap.get(paper.getId());
        itemDownloading(holder);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // do nothing
    }

    @Override
    WallpaperLocalData holderToView(View convertView, int index) {
        // The superclass binds the row first and its result is returned unchanged; the holder is
        // then taken from convertView's tag.
        final WallpaperLocalData paper = super.holderToView(convertView, index);
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        String wallpaperid;
        // CustomerDownloadTaskData is a WallpaperLocalData subtype, so it has to be tested first
        // or the general branch would catch it.
        if(holder.getLocalData() instanceof CustomerDownloadTaskData){
            final CustomerDownloadTaskData paper1 = (CustomerDownloadTaskData) holder.getLocalData();
            if (paper1 == null) {
                return null;
            }
            controllProgressBar(holder, paper1);
            wallpaperid = paper1.getId();
        }else if(holder.getLocalData() instanceof WallpaperLocalData){
            final WallpaperLocalData paper1 = (WallpaperLocalData) holder.getLocalData();
            if (paper1 == null) {
                return null;
            }
            // Plain items default to 100 when no group is registered under their id, and take the
            // group's percent otherwise.
            int percent = 100;
            DownloadTaskGroup download = DownloadTaskManager.getManager()
                    .getDownloadTaskGroup(paper1.getId());
            if (download != null) {
                percent = download.getPercent();
            } else {
                log.error("[holderToView(..)] [group is null]");
            }
            controllProgressBar(holder, paper1, percent);
            wallpaperid = paper1.getId();
        }else{
            log.warn("[holderToView(..)] [wallpaperid has bean set to empty]");
            // Rows whose data is neither type are still stored, all under the empty-string key.
            wallpaperid = "";
        }
        // Registering after binding lets the handler and callbacks find this row by id; a later
        // bind of the same id replaces the entry.
        downloadMap.put(wallpaperid, holder);
        return paper;
    }

    public final void performClick() {
        // do nothing
    }

    @Override
    public void release() {
        super.release();
        DownloadCenterListenerDelivery.instance().removeTarget();
    }

    @Override
    public void onException(final DownloadTaskGroup download, TaskException exp) {
        // Events whose group carries no CustomerDownloadTaskData are logged and dropped, since
        // rows are found by that data's id.
        final CustomerDownloadTaskData customerDownloadTaskData = download.getCustomerDownloadTaskData();
        if (customerDownloadTaskData == null){
            log.warn("customerDownloadTaskData == null!!");
            return;
        }
        log.warn("wallpaperdownload id is ", customerDownloadTaskData.getId());
          getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ItemViewHolder holder = downloadMap.get(customerDownloadTaskData.getId());
                if (holder != null) {
                    WallpaperLocalData paper = (WallpaperLocalData) holder.getLocalData();
                    // The id check guards against a holder that has since been rebound to another
                    // item; the failure is then shown as a pause at the group's current percent.
                    if (paper != null && paper.getId().equals(customerDownloadTaskData.getId())){
                        holder.getDownloadProgressBar().pause();
                        handlerProgressText(holder, download.getPercent());
                        itemPause(holder);
                    }
                }
            }
        });
    }

    @Override
    public void onFinish(DownloadTaskGroup download) {
        final CustomerDownloadTaskData customerDownloadTaskData = download.getCustomerDownloadTaskData();
        if (customerDownloadTaskData == null){
            log.warn("customerDownloadTaskData == null!!");
            return;
        }
        log.verbose("wallpaperdownload id is {} onFinish ", customerDownloadTaskData.getId());
        // Finishing goes through the MSG_ITEM_FINISH message, so the finished layout is applied on
        // the handler thread.
        Message msg = getMainHandler().obtainMessage(MSG_ITEM_FINISH, customerDownloadTaskData.getId());
        getMainHandler().sendMessage(msg);
    }

    @Override
    public void onRun(DownloadTaskGroup download) {
        // Final copy of the parameter for use inside the posted runnable.
        final DownloadTaskGroup download1 = download;
        final CustomerDownloadTaskData customerDownloadTaskData = download.getCustomerDownloadTaskData();
        if (customerDownloadTaskData == null){
            log.warn("customerDownloadTaskData == null!!");
            return;
        }
        log.verbose("wallpaperdownload id is  {} onRun {}%", customerDownloadTaskData.getId(), download.getPercent());
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ItemViewHolder holder = downloadMap.get(customerDownloadTaskData.getId());
                if (holder != null) {
                    WallpaperLocalData paper = (WallpaperLocalData) holder.getLocalData();
                    if (paper != null && paper.getId().equals(customerDownloadTaskData.getId())){
                        // Progress ticks only refresh the bar and text; the layout is left as it
                        // is.
                        handlerProgressText(holder, download1.getPercent());
                    }
                }
            }
        });
    }

    public void removeDownloadListener() {
    }

}
