/*
 * Backs a grid of wallpaper thumbnails with a ListView whose rows each hold column_count cells.
 * Row positions are mapped to flat cursor positions, and every cell is bound from a cached
 * per-item object that subclasses build from the cursor. Cell and thumbnail sizes are computed
 * once at construction from the screen width and dimension resources, along with shared
 * placeholder, card background and overlay bitmaps. Per-position thumbnail workers start
 * immediately before the first scroll-state report or a data reset; otherwise they start only for
 * visible rows when scrolling stops, and at that point download priorities rise for visible items
 * and drop elsewhere. Touch handling reveals a dimming overlay after a 200 ms hold, a click
 * animation shakes a copy of the thumbnail toward a destination, and release() frees the shared
 * bitmaps and detaches thumbnail download listeners.
 */
package com.fenrovel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.AbstractThumnailWrapper;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.TimeUtil;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Function;
import com.fenrovel.component.Product;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.LocalWallpaper;
import com.fenrovel.component.wallpaper.protocol.WallpaperListUpdateHandler;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.planting.utils.BitmapUtil;
import com.fenrovel.ui.BaseInnerView;
import com.fenrovel.ui.InnerView;
import com.fenrovel.ui.WallpaperResouceDownloadManager;
import com.fenrovel.ui.activity.WallpaperDisplayerFilter;
import com.fenrovel.ui.activity.photo.PhotoEditerOnClickListener;
import com.fenrovel.ui.widget.ProgressBarView;
import com.selrorix.R;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract: subclasses supply getItemFromCursor, getProportion and initData. The adapter is its
 * own scroll, click and touch listener, so thumbnail loading only advances past the first screen
 * if it is also registered as the list's scroll listener.
 */
@SuppressLint({ "HandlerLeak" })
public abstract class WallpaperListAdapter extends CursorAdapter implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		View.OnClickListener, View.OnTouchListener,
		OnUpdateWallpaperDataListener {

	private ILogger log = LoggerFactory.getLogger(this.getClass());
	private LayoutInflater mInflater;
	// Placeholder thumbnail decoded lazily in holderToView and shared by every cell; it is rebuilt
	// whenever it is null or recycled. It is separate from mDefaultBitmap, which
	// buildListItemConvertView fills and release frees.
	private Bitmap defaultBm = null;
	private Activity mContext;
	private SoftReference<Bitmap> mDefaultBitmap;
	// Created in the constructor without an explicit Looper, so it runs on the constructing
	// thread; it carries the delayed overlay messages, the second drawing-cache release and
	// animation-view removal.
	private Handler mainHandler;
	// Nine-patch card background rendered once at itemBgWidth x itemBgHeight; the same bitmap is
	// set on every cell and is recreated on demand after release recycles it.
	private Bitmap itemBgBm;
	// Pixel sizes fixed in buildListItemConvertView: cellWidth/cellHeight size each cell,
	// thumanailWidth/Height the image and overlays, itemBgWidth/Height the card background.
	private int thumanailWidth, thumanailHeight, cellWidth, cellHeight,
			itemBgWidth, itemBgHeight;
	private SoftReference<Bitmap> mAlphaBitmap;
	private SoftReference<Bitmap> mAlpha80xBitmap;
	private ListView mListView;
	private InnerView onAnimationInnerView;
	private WallpaperOnclickListener wallpaperOnclickListener;
	private WallpaperOnclickDeleteListener wallpaperOnclickDeleteListener;
	private ProgressBarView progressBarView;
	// True from ACTION_DOWN until the next touch event; the DOWN_NOT_MOVE message shows the
	// overlay only if this is still true when it arrives 200 ms later.
	private boolean downNotMove;
	// Overlay of the cell touched most recently; onTouch overwrites it on every event and the
	// handler acts on whatever cell it points to when the message is delivered.
	private ImageView alphaView;
	// Screen coordinates of the click animation target, set by setAnimationDes; onClickAniamtion
	// turns them into a scale pivot relative to the copied thumbnail.
	private int desX;
	private int desY;
	private RelativeLayout relativeLayout;
	private RelativeLayout.LayoutParams rlLayoutParams;
	// Number of click animations in flight: setAnimationStartFlag increments it and
	// OnAnimationEndListener decrements it, and the database change notice fires when it returns
	// to zero.
	private int isNoAnimation = 0;
	// Cells per ListView row, forced to 2 on screens at most 320 px wide. It is read during
	// construction to size the cells, so calling setColumn_count afterwards does not recompute
	// cellWidth or the thumbnail size.
	private int column_count = 3;

	public Activity getmContext() {
		return mContext;
	}

	void setmContext(Activity mContext) {
		this.mContext = mContext;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	public SoftReference<Bitmap> getmDefaultBitmap() {
		return mDefaultBitmap;
	}

	public void setmDefaultBitmap(SoftReference<Bitmap> mDefaultBitmap) {
		this.mDefaultBitmap = mDefaultBitmap;
	}

	InnerView getOnAnimationInnerView() {
		return onAnimationInnerView;
	}

	ProgressBarView getProgressBarView() {
		return progressBarView;
	}

	WallpaperOnclickListener getWallpaperOnclickListener() {
		return wallpaperOnclickListener;
	}

	public void setColumn_count(int column_count) {
		this.column_count = column_count;
	}

	public int getColumn_count() {
		return this.column_count;
	}

	// One LoadThumbnailWorker per flat item index, created on first bind and kept until
	// notifyDataSetChanged or release clears it, so rebinding a recycled cell reuses that worker
	// instead of starting another load.
	private final SparseArray<LoadThumbnailWorker> thumbnailArray = new SparseArray<LoadThumbnailWorker>();

	public SparseArray<LoadThumbnailWorker> getThumbnailArray() {
		return thumbnailArray;
	}

	boolean isDownNotMove() {
		return downNotMove;
	}

	void setDownNotMove(boolean downNotMove) {
		this.downNotMove = downNotMove;
	}

	public ImageView getAlphaView() {
		return alphaView;
	}

	public void setAlphaView(ImageView alphaView) {
		this.alphaView = alphaView;
	}

	// Static, so the flag is shared by every adapter instance in the process.
	private static boolean isPacketSent = false;

	static boolean isPacketSent() {
		return isPacketSent;
	}

	static void setPacketSent(boolean isPacketSent) {
		WallpaperListAdapter.isPacketSent = isPacketSent;
	}

	/**
	 * The holder stored under the wallpaper id, or null once its view shows another wallpaper.
	 */
	static ItemViewHolder boundHolder(Map<String, ItemViewHolder> holders, Object id) {
		ItemViewHolder holder = holders.get(id);
		// The map lookup alone is not enough because a holder belongs to a recycled cell view; it
		// is returned only if the data it currently shows carries the same id. For example, a
		// holder stored under id "a" that has since been rebound to item "b" yields null.
		if (holder != null && id != null && holder.getLocalData() instanceof WallpaperLocalData
				&& id.equals(((WallpaperLocalData) holder.getLocalData()).getId())) {
			return holder;
		}
		return null;
	}

	Bitmap getItemBgBm() {
		return itemBgBm;
	}

	void setItemBgBm(Bitmap itemBgBm) {
		this.itemBgBm = itemBgBm;
	}

	// Message codes for mainHandler: DOWN_NOT_MOVE reveals the pressed overlay and
	// TOUCH_UP_NO_VISIBLE hides it; the handler's switch acts only on these two.
	protected static final int DOWN_NOT_MOVE = -1;
	protected static final int TOUCH_UP_NO_VISIBLE = -2;
	protected static final int TOUCH_UP_VISIBLE = -3;
	// Copied from the display filter at construction; when false, the name label of every cell is
	// hidden.
	private boolean mIsDisplayName = false;
	// Maps flat item index to wallpaper id and is filled by getItem; used to tell visible from
	// off-screen items when trimming the bitmap cache and setting download priorities.
	// notifyDataSetChanged does not clear it, so an entry changes only when its index is fetched
	// again.
	private SparseArray<String> mWallpaperIds = new SparseArray<String>();

	public void setAnimationDes(int x, int y) {
		this.desX = x;
		this.desY = y;
	}

	// The CursorAdapter super call comes first, then the field initializers (column_count, items,
	// mGradientDrawable, thumbnail maps). The body then sets displayFilter, localId and
	// bitmapCache, then the inflater and handler; buildListItemConvertView needs mContext and
	// column_count set before it runs. The cursor is registered with autoRequery true.
	@SuppressWarnings("deprecation")
	public WallpaperListAdapter(Activity context, ListView listView,
			View footerView, LayoutInflater inflater, Cursor cursor,
			WallpaperDisplayerFilter displayFilter) {
		super(context, cursor, true);
		this.displayFilter = displayFilter;
		if (this.displayFilter != null) {
			this.mIsDisplayName = displayFilter.isDisplayName();
		}
		this.localId = LocalWallpaper.getUserLocalWallpaperId();
		this.bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		mContext = context;
		if (inflater == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} else {
			mInflater = inflater;
		}
		mListView = listView;
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages arrive after their delay; DOWN_NOT_MOVE rechecks downNotMove because an
				// up or move event may have come in meanwhile.
				switch (msg.what) {
				case DOWN_NOT_MOVE:
					if (WallpaperListAdapter.this.isDownNotMove()) {
						WallpaperListAdapter.this.alphaView
								.setVisibility(View.VISIBLE);
					}
					break;
				case TOUCH_UP_NO_VISIBLE:
					WallpaperListAdapter.this.alphaView
							.setVisibility(View.GONE);
					break;
				}
			}
		};

		// Runs after mContext is assigned because it reads the activity's display metrics and
		// resources; the sizes it computes stay fixed for the adapter's lifetime.
		buildListItemConvertView();
		rlLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlLayoutParams.leftMargin = 6;

		// The default delete listener does nothing and always reports STATE_NORMAL, which keeps
		// onTouch's pressed overlay active until a caller installs another listener.
		wallpaperOnclickDeleteListener = new WallpaperOnclickDeleteListener() {
			@Override
			public void onClickDeleteListener(View view,
					WallpaperLocalData attach) {

			}

			@Override
			public State getOnClickState() {
				return State.STATE_NORMAL;
			}
		};
	}

	// Per-cell view cache stored as the cell's tag. localData holds the item last bound to the
	// cell and is read back by boundHolder and onClickAniamtion. The menu, edit and set-wallpaper
	// views are looked up on the whole row, so the cells of one row share them.
	public static class ItemViewHolder {
		private ImageView imageView;
		private ImageView itemBg;
		private ImageView alphaView;
		private ImageView alpha80xView;
		private RelativeLayout relativeLayout;
		private RelativeLayout rightTopIconRelativeLayout;
		private LinearLayout progressLayout;
		private TextView textOfProgressBar;
		private TextView nameTextView;
		private TextView nameTextViewCa;
		private ImageView iconFavorite;
		private TextView favorTextView;
		private ImageView checkedDelete;
		private TextView wallpaperSize;
		private LinearLayout menuLayout;
		private ImageView menuImageView;
		private ImageView itemEdite;
		private ImageView itemSetWallpaper;
		private RelativeLayout downloadTips;
		private LinearLayout downloadingTips;
		private View pauseTips;
		private RelativeLayout itemMsg;
		private RelativeLayout itemMsgCa;
		private ImageView liveIcon;
		/**
		 * Typed as Object, so readers check the type before casting, as boundHolder and
		 * onClickAniamtion do.
		 */
		private Object localData;
		private TextView goldTextView;
		private ImageView downloadingImageView;
		private ImageView okImageView;
		private ImageView goldImageIcon;
		private com.fenrovel.ui.widget.AdvanceProgressBarView downloadProgressBar;

		public com.fenrovel.ui.widget.AdvanceProgressBarView getDownloadProgressBar() {
			return downloadProgressBar;
		}

		public void setDownloadProgressBar(
				com.fenrovel.ui.widget.AdvanceProgressBarView downloadProgressBar) {
			this.downloadProgressBar = downloadProgressBar;
		}

		public ImageView getItemBg() {
			return itemBg;
		}

		public void setItemBg(ImageView itemBg) {
			this.itemBg = itemBg;
		}

		public ImageView getImageView() {
			return imageView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public RelativeLayout getRightTopIconRelativeLayout() {
			return rightTopIconRelativeLayout;
		}

		public void setRightTopIconRelativeLayout(
				RelativeLayout rightTopIconRelativeLayout) {
			this.rightTopIconRelativeLayout = rightTopIconRelativeLayout;
		}

		public ImageView getAlphaView() {
			return alphaView;
		}

		public void setAlphaView(ImageView alphaView) {
			this.alphaView = alphaView;
		}

		public ImageView getAlpha80xView() {
			return alpha80xView;
		}

		public void setAlpha80xView(ImageView alpha80xView) {
			this.alpha80xView = alpha80xView;
		}

		public LinearLayout getProgressLayout() {
			return progressLayout;
		}

		public void setProgressLayout(LinearLayout progressLayout) {
			this.progressLayout = progressLayout;
		}

		public RelativeLayout getRelativeLayout() {
			return relativeLayout;
		}

		public void setRelativeLayout(RelativeLayout relativeLayout) {
			this.relativeLayout = relativeLayout;
		}

		public TextView getTextOfProgressBar() {
			return textOfProgressBar;
		}

		public void setTextOfProgressBar(TextView textOfProgressBar) {
			this.textOfProgressBar = textOfProgressBar;
		}

		public TextView getNameTextView() {
			return nameTextView;
		}

		public void setNameTextView(TextView nameTextView) {
			this.nameTextView = nameTextView;
		}

		public TextView getNameTextViewCa() {
			return nameTextViewCa;
		}

		public void setNameTextViewCa(TextView nameTextViewCa) {
			this.nameTextViewCa = nameTextViewCa;
		}

		public ImageView getIconFavorite() {
			return iconFavorite;
		}

		public void setIconFavorite(ImageView iconFavorite) {
			this.iconFavorite = iconFavorite;
		}

		public TextView getFavorTextView() {
			return favorTextView;
		}

		public void setFavorTextView(TextView favorTextView) {
			this.favorTextView = favorTextView;
		}

		public TextView getWallpaperSize() {
			return wallpaperSize;
		}

		public void setWallpaperSize(TextView wallpaperSize) {
			this.wallpaperSize = wallpaperSize;
		}

		public ImageView getCheckedDelete() {
			return checkedDelete;
		}

		public void setCheckedDelete(ImageView checkedDelete) {
			this.checkedDelete = checkedDelete;
		}

		public LinearLayout getMenuLayout() {
			return menuLayout;
		}

		public void setMenuLayout(LinearLayout menuLayout) {
			this.menuLayout = menuLayout;
		}

		public ImageView getMenuImageView() {
			return menuImageView;
		}

		public void setMenuImageView(ImageView menuImageView) {
			this.menuImageView = menuImageView;
		}

		public ImageView getItemEdite() {
			return itemEdite;
		}

		public void setItemEdite(ImageView itemEdite) {
			this.itemEdite = itemEdite;
		}

		public ImageView getItemSetWallpaper() {
			return itemSetWallpaper;
		}

		public void setItemSetWallpaper(ImageView itemSetWallpaper) {
			this.itemSetWallpaper = itemSetWallpaper;
		}

		public RelativeLayout getDownloadTips() {
			return downloadTips;
		}

		public void setDownloadTips(RelativeLayout downloadTips) {
			this.downloadTips = downloadTips;
		}

		public LinearLayout getDownloadingTips() {
			return downloadingTips;
		}

		public void setDownloadingTips(LinearLayout downloadingTips) {
			this.downloadingTips = downloadingTips;
		}

		public View getPauseTips() {
			return pauseTips;
		}

		public void setPauseTips(View pauseTips) {
			this.pauseTips = pauseTips;
		}

		public RelativeLayout getItemMsg() {
			return itemMsg;
		}

		public void setItemMsg(RelativeLayout itemMsg) {
			this.itemMsg = itemMsg;
		}

		public RelativeLayout getItemMsgCa() {
			return itemMsgCa;
		}

		public void setItemMsgCa(RelativeLayout itemMsgCa) {
			this.itemMsgCa = itemMsgCa;
		}

		public ImageView getLiveIcon() {
			return liveIcon;
		}

		public void setLiveIcon(ImageView liveIcon) {
			this.liveIcon = liveIcon;
		}

		public Object getLocalData() {
			return localData;
		}

		public void setLocalData(Object localData) {
			this.localData = localData;
		}

		public TextView getGoldTextView() {
			return goldTextView;
		}

		public void setGoldTextView(TextView goldTextView) {
			this.goldTextView = goldTextView;
		}

		public ImageView getDownloadingImageView() {
			return downloadingImageView;
		}

		public void setDownloadingImageView(ImageView downloadingImageView) {
			this.downloadingImageView = downloadingImageView;
		}

		public ImageView getOkImageView() {
			return okImageView;
		}

		public void setOkImageView(ImageView okImageView) {
			this.okImageView = okImageView;
		}

		public ImageView getGoldImageIcon() {
			return goldImageIcon;
		}

		public void setGoldImageIcon(ImageView goldImageIcon) {
			this.goldImageIcon = goldImageIcon;
		}
	}

	public WallpaperDisplayerFilter getDisplayFilter() {
		return displayFilter;
	}

	public void setPhotoEditerOnClickListener(
			PhotoEditerOnClickListener photoEditerOnClickListener) {

	}

	public void setWallpaperOnclickListener(
			WallpaperOnclickListener wallpaperOnclickListener) {
		this.wallpaperOnclickListener = wallpaperOnclickListener;
	}

	public void setProgressBarView(ProgressBarView progressBarView) {
		this.progressBarView = progressBarView;
	}

	// Derives all cell geometry from the screen width. Example: a 720 px screen with list paddings
	// of 12 and 12 and 3 columns gives cellWidth (720-24)/3 = 232. With item paddings 4+4 and
	// image paddings 6+6, the thumbnail is 232-20 = 212 wide, and getProportion(212) sets its
	// height. Integer division drops any remainder pixels.
	private void buildListItemConvertView() {
		DisplayMetrics dm = new DisplayMetrics();
		long startTime = System.currentTimeMillis();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Narrow screens get two columns; this must precede the division by column_count below.
		if (dm.widthPixels <= 320) {
			column_count = 2;
		}

		int itemPaddingLeft = mContext.getResources()
				.getDimensionPixelSize(R.dimen.wallpaper_item_padding_left);
		int itemPaddingRight = mContext.getResources()
				.getDimensionPixelSize(R.dimen.wallpaper_item_padding_right);
		int imagePadding = mContext
				.getResources()
				.getDimensionPixelSize(R.dimen.wallpaper_item_image_padding_left);

		int imagePaddingRight = mContext
				.getResources()
				.getDimensionPixelSize(
						R.dimen.wallpaper_item_image_padding_right);

		int itemPaddingtop = mContext.getResources().getDimensionPixelSize(
				R.dimen.paper_item_desc_height_noname);

		int itemPaddingBottom = mContext.getResources().getDimensionPixelSize(
				R.dimen.wallpaper_item_padding_bottom);

		int imagepaddingtop = mContext
				.getResources()
				.getDimensionPixelSize(R.dimen.wallpaper_item_image_padding_top);

		cellWidth = (dm.widthPixels
				- mContext.getResources().getDimensionPixelSize(
						R.dimen.wallpaper_list_padding_left) - mContext
					.getResources().getDimensionPixelSize(
							R.dimen.wallpaper_list_padding_right))
				/ column_count;

		thumanailWidth = cellWidth - itemPaddingLeft - itemPaddingRight
				- imagePadding - imagePaddingRight;
		// The height comes from the subclass, so each list type decides its own thumbnail aspect
		// ratio.
		thumanailHeight = this.getProportion(thumanailWidth);

		// The cell adds top image padding, the description strip (paper_item_desc_height_noname)
		// and bottom padding to the thumbnail height; the card background uses the same sum
		// without the bottom padding.
		cellHeight = thumanailHeight + imagepaddingtop + itemPaddingtop
				+ itemPaddingBottom;
		itemBgWidth = cellWidth - itemPaddingLeft - itemPaddingRight;
		itemBgHeight = thumanailHeight + imagepaddingtop + itemPaddingtop;

		// Each source bitmap is scaled to thumbnail size and then recycled, so only the scaled
		// copies remain, held through soft references.
		Bitmap bitmap = BitmapUtil.readBitMap(mContext, defaultThumbnail());
		Bitmap defautBm = BitmapUtil.scaleBitmap(bitmap, thumanailWidth,
				thumanailHeight);
		mDefaultBitmap = new SoftReference<Bitmap>(defautBm);
		bitmap.recycle();
		bitmap = BitmapUtil.readBitMap(mContext, R.drawable.alpha);
		Bitmap alphaBm = BitmapUtil
				.scaleAlphaBitmap(bitmap, thumanailWidth, thumanailHeight);
		mAlphaBitmap = new SoftReference<Bitmap>(alphaBm);
		bitmap.recycle();
		bitmap = BitmapUtil.readBitMap(mContext, R.drawable.alpha80x);
		Bitmap alpha80Bm = BitmapUtil
				.scaleAlphaBitmap(bitmap, thumanailWidth, thumanailHeight);
		mAlpha80xBitmap = new SoftReference<Bitmap>(alpha80Bm);
		bitmap.recycle();

		// If createItemBg throws, itemBgBm stays null and the catch logs the same sizes with the
		// background reported as null; holderToView builds the background again on the first bind.
		try {
			if (itemBgBm == null) {
				itemBgBm = this.createItemBg();
			}

			log.debug("paper_item_desc_height:" + itemPaddingtop);
			log.debug("itemPadding=" + itemPaddingLeft + ",imagePadding="
					+ imagePadding + ",thumanailWidth=" + thumanailWidth
					+ ",thumanailHeight=" + thumanailHeight + ",bmpWidth"
					+ defautBm.getWidth() + ",bmpHeight="
					+ defautBm.getHeight() + ",cellWidth=" + cellWidth
					+ ",cellHeight=" + cellHeight + ",itemBgWidth="
					+ itemBgWidth + ",itemBgHeight=" + itemBgHeight
					+ ", bgBmp.width=" + itemBgBm.getWidth() + ",bgBmp.height="
					+ itemBgBm.getHeight());

			log.debug("initList[buildListItemConvertView]",
					(System.currentTimeMillis() - startTime));
		} catch (Exception e) {
			log.debug("paper_item_desc_height:" + itemPaddingtop);
			log.debug("itemPadding=" + itemPaddingLeft + ",imagePadding="
					+ imagePadding + ",thumanailWidth=" + thumanailWidth
					+ ",thumanailHeight=" + thumanailHeight + ",bmpWidth"
					+ defautBm.getWidth() + ",bmpHeight="
					+ defautBm.getHeight() + ",cellWidth=" + cellWidth
					+ ",cellHeight=" + cellHeight + ",itemBgWidth="
					+ itemBgWidth + ",itemBgHeight=" + itemBgHeight
					+ ", bgBmp= null");

			log.debug("initList[buildListItemConvertView]",
					(System.currentTimeMillis() - startTime));
		}
	}

	// Draws the bg_paper_item nine-patch stretched to exactly itemBgWidth x itemBgHeight into a
	// new ARGB_8888 bitmap, giving one pre-scaled background that every cell displays. The decoded
	// resource bitmap is recycled once drawn.
	public Bitmap createItemBg() {
		Bitmap bmp = BitmapUtil.createBitmap(itemBgWidth, itemBgHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Resources r = mContext.getResources();
		Bitmap bitmap = BitmapUtil.decodeResource(r, R.drawable.bg_paper_item);
		NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		RectF rectf = new RectF(0, 0, itemBgWidth, itemBgHeight);
		np.draw(canvas, rectf);
		if (null != bitmap) {
			bitmap.recycle();
		}
		return bmp;
	}

	// Objects built by getItemFromCursor, keyed by flat item index; notifyDataSetChanged clears it
	// so new cursor contents are rebuilt.
	private final SparseArray<Object> items = new SparseArray<Object>();

	@Override
	public final int getCount() {
		int curr = 0;
		int length = super.getCount();
		curr = length / column_count;
		if (length % column_count > 0) {
			curr++;
		}
		return curr;
	}

	@Override
	public final Object getItem(int position) {
		// position is a flat item index here. Indexes past the cursor end, such as the empty cells
		// of a partly filled last row, yield null, which holderToView turns into an invisible
		// cell.
		if (position >= super.getCount()) {
			return null;
		}
		Object object = items.get(position);
		if (object == null) {
			TimeUtil.startTime();
			// CursorAdapter.getItem moves the shared cursor to this position, so the cursor's
			// position before the call is lost.
			Cursor cursor = (Cursor) super.getItem(position);// 这个方法同步查询数据
			object = getItemFromCursor(position, cursor);
			items.put(position, object);
			log.info("getItem position:{} use time:{}", position,
					TimeUtil.endTime());
			// Only wrappers with an id are recorded in mWallpaperIds; other items leave their
			// index unmapped, and removeBitmapCacheFrom logs those indexes as warnings.
			if (object instanceof AbstractThumnailWrapper) {
				mWallpaperIds.put(position, ((AbstractThumnailWrapper) object)
						.getId());
			}
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		// ListView passes row positions, so ids are row indexes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		log.info("getView view |{}|{}|thumbnailMap:{}|thumbnailTaskMap:{}:",
				convertView, position, thumbnailArray.size(),
				thumbnailTaskMap.size());
		// Converts the row index to the flat index of the row's first item. CursorAdapter.getView
		// moves the cursor there and calls newView for a fresh row and then bindView. Example: row
		// 2 with 3 columns starts at item 6.
		return super.getView(position * column_count, convertView, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TimeUtil.startTime();
		ViewHolder holder = (ViewHolder) view.getTag();
		// Captured before the loop because each holderToView calls getItem, which moves the
		// cursor. Cells position to position+column_count-1 are bound, so the row layout needs at
		// least column_count children.
		int position = cursor.getPosition();
		for (int i = 0; i < column_count; i++) {
			holderToView(holder.layout[i], position + i);
		}
		log.info("bindView view:{} [use time]{}", view, TimeUtil.endTime());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		log.info("newView view:" + parent);
		long startTime = System.currentTimeMillis();
		LinearLayout convertView = null;
		try {
			// On InflateException the inflation is retried once; a second failure propagates to
			// the caller.
			convertView = (LinearLayout) mInflater.inflate(
					getNewItemResourceID(), null);
		} catch (InflateException e) {
			log.error(
					"[newView(...)] [InflateException:{}] [this class name:{}]",
					e.getMessage(), this.getClass().getName());
			log.error("InflateException", e);
			convertView = (LinearLayout) mInflater.inflate(
					getNewItemResourceID(), null);
		}
		convertView.setDrawingCacheEnabled(false);
		log.verbose("convertView:" + convertView.hashCode());
		LinearLayout linearLayout = (LinearLayout) convertView
				.findViewById(R.id.paper_item_linearlayout);

		ViewHolder holder = null;

		// Each child of paper_item_linearlayout is one cell, sized to cellWidth x cellHeight and
		// tagged with its own ItemViewHolder, while the row is tagged with the ViewHolder that
		// lists the cells in order.
		int childCount = linearLayout.getChildCount();
		if (childCount > 0) {
			holder = new ViewHolder(childCount);
			convertView.setTag(holder);
			for (int i = 0; i < childCount; i++) {
				holder.layout[i] = linearLayout.getChildAt(i);

				ViewGroup.LayoutParams lp = holder.layout[i].getLayoutParams();
				lp.width = cellWidth;
				lp.height = cellHeight;
				holder.layout[i].setLayoutParams(lp);

				ItemViewHolder holderItem = new ItemViewHolder();
				holder.layout[i].setTag(holderItem);
				holderItem.menuLayout = (LinearLayout) convertView
						.findViewById(R.id.paper_item_menu);
				holderItem.imageView = (ImageView) holder.layout[i]
						.findViewById(R.id.imageView1);
				holderItem.relativeLayout = (RelativeLayout) holder.layout[i]
						.findViewById(R.id.favorite_itemsize_layout);
				// Every cell shares the single mGradientDrawable instance as its info-strip
				// background.
				holderItem.relativeLayout
						.setBackgroundDrawable(mGradientDrawable);
				// Menu icons are picked by cell index; only indexes 0 to 2 have a menu view, so
				// any further cell keeps menuImageView null.
				switch (i) {
				case 0:
					holderItem.menuImageView = (ImageView) convertView
							.findViewById(R.id.menu_1);
					break;
				case 1:
					holderItem.menuImageView = (ImageView) convertView
							.findViewById(R.id.menu_2);
					break;
				case 2:
					holderItem.menuImageView = (ImageView) convertView
							.findViewById(R.id.menu_3);
					break;
				default:
					break;
				}
				holderItem.itemEdite = (ImageView) convertView
						.findViewById(R.id.paper_item_edit);
				holderItem.itemSetWallpaper = (ImageView) convertView
						.findViewById(R.id.paper_item_set_wallpaper);
				holderItem.progressLayout = (LinearLayout) holder.layout[i]
						.findViewById(R.id.progressLayout1);
				holderItem.textOfProgressBar = (TextView) holder.layout[i]
						.findViewById(R.id.download_present_text);
				holderItem.downloadProgressBar = (com.fenrovel.ui.widget.AdvanceProgressBarView) holder.layout[i]
						.findViewById(R.id.myfavorite_progressbar);
				holderItem.downloadingImageView = (ImageView) holder.layout[i]
						.findViewById(R.id.wallpaper_downloading_img);
				holderItem.okImageView = (ImageView) holder.layout[i]
						.findViewById(R.id.wallpaper_ok_img);
				holderItem.downloadTips = (RelativeLayout) holder.layout[i]
						.findViewById(R.id.download_tips);
				holderItem.downloadingTips = (LinearLayout) holder.layout[i]
						.findViewById(R.id.tips_downloading);
				holderItem.pauseTips = holder.layout[i]
						.findViewById(R.id.tips_pause);
				holderItem.itemMsg = (RelativeLayout) holder.layout[i]
						.findViewById(R.id.wallpaper_item_msg);
				holderItem.itemMsgCa = (RelativeLayout) holder.layout[i]
						.findViewById(R.id.wallpaper_item_msg_category);
				holderItem.nameTextView = (TextView) holder.layout[i]
						.findViewById(R.id.textview_paper_name);
				holderItem.goldTextView = (TextView) holder.layout[i]
						.findViewById(R.id.wallpaper_gold_int);
				holderItem.nameTextViewCa = (TextView) holder.layout[i]
						.findViewById(R.id.textview_paper_name_category);
				holderItem.wallpaperSize = (TextView) holder.layout[i]
						.findViewById(R.id.textview_itemsize);
				holderItem.favorTextView = (TextView) holder.layout[i]
						.findViewById(R.id.textview_favorite_count);
				holderItem.itemBg = (ImageView) holder.layout[i]
						.findViewById(R.id.paper_bg_id);
				holderItem.checkedDelete = (ImageView) holder.layout[i]
						.findViewById(R.id.favorite_checked_icon);
				holderItem.rightTopIconRelativeLayout = (RelativeLayout) holder.layout[i]
						.findViewById(R.id.paper_item_thumbnail_right_top_icon);
				// The corner-icon layer spans the card width and the thumbnail height, so its
				// icons line up with the image corners.
				lp = holderItem.rightTopIconRelativeLayout.getLayoutParams();
				lp.width = itemBgWidth;
				lp.height = thumanailHeight;
				holderItem.rightTopIconRelativeLayout.setLayoutParams(lp);

				holderItem.alphaView = (ImageView) holder.layout[i]
						.findViewById(R.id.alphaimage1);
				holderItem.alpha80xView = (ImageView) holder.layout[i]
						.findViewById(R.id.alphaimage80x);

				int imagepaddingleft = mContext
						.getResources()
						.getDimensionPixelSize(
								R.dimen.wallpaper_item_image_padding_left);
				int imagepaddingtop = mContext
						.getResources()
						.getDimensionPixelSize(
								R.dimen.wallpaper_item_image_padding_top);

				// One LayoutParams object is set on both overlays, placing them exactly over the
				// thumbnail at the image padding offset.
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						thumanailWidth, thumanailHeight);
				p.topMargin = imagepaddingtop;
				p.leftMargin = imagepaddingleft;
				holderItem.alphaView.setLayoutParams(p);
				holderItem.alpha80xView.setLayoutParams(p);

				// Both overlays are translucent black (alpha 0x99) over the thumbnail; onTouch
				// shows and hides alphaView.
				holderItem.alphaView.setBackgroundColor(0x99000000);
				holderItem.alpha80xView.setBackgroundColor(0x99000000);

				holderItem.iconFavorite = (ImageView) holder.layout[i]
						.findViewById(R.id.imageview_icon_favorite);

				lp = holderItem.itemBg.getLayoutParams();
				lp.width = cellWidth;
				lp.height = cellHeight;
				holderItem.itemBg.setLayoutParams(lp);

				holderItem.goldImageIcon = (ImageView) holder.layout[i]
						.findViewById(R.id.wallpaper_gold_img);

			}
		}
		log.debug("new view[use time]{}", System.currentTimeMillis() - startTime);
		return convertView;
	}

	protected int getNewItemResourceID() {
		return R.layout.paper_item;
	}

	protected abstract Object getItemFromCursor(int position, Cursor cursor);

	// Cells without data are made INVISIBLE rather than GONE so the row keeps its grid spacing,
	// and they lose their listeners so they cannot be tapped. Every cell's view id is set to its
	// flat item index, so handlers can recover the position from the view.
	void setViewListener(View parent, int position, Object localData) {

		if (localData == null) {
			parent.setVisibility(View.INVISIBLE);
			parent.setId(position);
			parent.setOnTouchListener(null);
			parent.setOnClickListener(null);
		} else {
			// Storing the item on the holder lets onClickAniamtion and boundHolder learn which
			// wallpaper this recycled cell now shows.
			ItemViewHolder holderItem = (ItemViewHolder) parent.getTag();

			parent.setVisibility(View.VISIBLE);
			holderItem.localData = localData;
			parent.setId(position);
			parent.setOnTouchListener(this);
			parent.setOnClickListener(this);
		}
	}

	// Binds one cell to flat index position and returns the data shown, or null for an empty cell.
	// Labels and the background are set first, then the placeholder thumbnail, and last the
	// thumbnail worker for this index is created, started or re-pointed at this holder.
	WallpaperLocalData holderToView(View parent, int position) {
		long startTime = System.nanoTime();
		ItemViewHolder holderItem = (ItemViewHolder) parent.getTag();

		Object localDataObject = getItem(position);
		// getItemFromCursor must return WallpaperLocalData or null for this cast to succeed.
		WallpaperLocalData localData = (WallpaperLocalData) localDataObject;
		setViewListener(parent, position, localData);
		if (localData != null && holderItem != null) {
			// The user's own local wallpaper shows a fixed name and hides its download count,
			// favourite icon and size.
			if (localId != null && localId.equals(localData.getId())) {
				holderItem.nameTextView.setText(R.string.local_paper_name);

				holderItem.favorTextView.setVisibility(View.GONE);
				holderItem.iconFavorite.setVisibility(View.GONE);
				holderItem.wallpaperSize.setVisibility(View.GONE);
			} else {
				if (mIsDisplayName) {
					holderItem.nameTextView.setVisibility(View.VISIBLE);
					// When the channel is 999 or 998 and the ID-display function is enabled, the
					// id is prefixed to the name; for example, id 42 and name Sea give "ID:42Sea".
					if ((ApplicationStatus.getInstance().getChannel() == 999 || ApplicationStatus
							.getInstance().getChannel() == 998)
							&& Function.wallpaper_list_ID_show.isEnable()) {
						holderItem.nameTextView.setText("ID:"
								+ localData.getId() + localData.getName());
					} else {
						holderItem.nameTextView.setText(localData.getName());
					}

				} else {
					holderItem.nameTextView.setVisibility(View.GONE);
				}

				holderItem.favorTextView.setText(StringUtils
						.formatDownload(localData.getDownload()));

				holderItem.favorTextView.setVisibility(View.VISIBLE);
				holderItem.iconFavorite.setVisibility(View.VISIBLE);
				if (displayFilter != null && displayFilter.isDisplaySize()) {
					holderItem.wallpaperSize.setVisibility(View.VISIBLE);
				} else {
					holderItem.wallpaperSize.setVisibility(View.GONE);
				}
				// The size text is set whether or not the size label is visible.
				holderItem
						.wallpaperSize
						.setText(getItemSize(localData.getTotal_length()));

			}
			// Under a product flag the name is restyled as 13 sp black bold text.
			if (holderItem.nameTextView != null
					&& Product.samsung.isEnable()) {
				holderItem.nameTextView.setTextColor(Color.BLACK);
				holderItem.nameTextView.getPaint().setFakeBoldText(true);
				holderItem.nameTextView.setTextSize(13.0F);
			}

			// The shared background may have been recycled by release; it is rebuilt here on
			// demand.
			if (itemBgBm == null || itemBgBm.isRecycled()) {
				itemBgBm = this.createItemBg();
			}

			holderItem.itemBg.setImageBitmap(itemBgBm);
			// Under another product flag the card background is hidden entirely.
			if (Product.zte.isEnable()) {
				holderItem.itemBg.setVisibility(View.GONE);
			}

			ImageView imageView = holderItem.imageView;
			try {
				// The placeholder is set first so a recycled cell does not keep showing the
				// previous item's thumbnail while its own loads.
				if (defaultBm == null || defaultBm.isRecycled()) {
					Bitmap whiteBitmap = BitmapUtil.decodeBitmap(
							mContext.getResources(), defaultThumbnail(),
							thumanailWidth, thumanailHeight);
					log.verbose("create default thumbnail id:{}",
							localData.getId());
					defaultBm = BitmapUtil.scaleBitmap(whiteBitmap,
							thumanailWidth, thumanailHeight);
				}
				imageView.setImageBitmap(defaultBm);

				// Workers are keyed by flat index, so a cell recycled onto an index that already
				// has a worker only re-targets that worker to its holder rather than starting a
				// second load.
				LoadThumbnailWorker task = thumbnailArray.get(position);
				if (task == null) {
					// Items without a thumbnail path get no worker and keep the placeholder.
					if (localData.getThumbnail().getPath() != null) {

						log.info("thumbnail download path:"
								+ localData.getThumbnail().getPath());
						LoadThumbnailWorker loadThumbnailWorker = new LoadThumbnailWorker(
								position, (WallpaperLocalData) localData, this,
								holderItem);
						// start at once only before the list has been scrolled
						if (-1 == (scrollState)) {
							loadThumbnailWorker.setRun();
							loadThumbnailWorker.execute();
						}
						// The worker is stored even when it is not started; onScrollStateChanged
						// runs the unstarted workers of visible rows once scrolling stops.
						thumbnailArray.put(position, loadThumbnailWorker);
					}
				} else {
					task.setItemViewHolder(holderItem);
				}

				log.info("downloadingMap put id:" + localData.getId()
						+ " imageView:" + imageView);

			} catch (Exception e) {
				log.error("", e);
			}
			log.info("holderToView usertime:{}",
					(System.nanoTime() - startTime) / 1000);
		} else {
			localData = null;
		}
		return localData;
	}

	// Overridable formatting of total_length for the size label.
	protected String getItemSize(String size) {
		return StringUtils.getFluxStringWithoutPoint(size);
	}

	// ///内存缓存策略Start/////
	protected Bitmap getBitmap(String id) {
		return null;
	}

	protected void putBitmap(String id, Bitmap bitmap) {

	}

	// /内存缓存策略end/////

	public void release() {
		log.debug("release()");
		if (mDefaultBitmap != null) {
			Bitmap bm = mDefaultBitmap.get();
			if (bm != null) {
				bm.recycle();
			}
			mDefaultBitmap.clear();
			mDefaultBitmap = null;
		}
		if (itemBgBm != null) {
			itemBgBm.recycle();
			itemBgBm = null;
		}

		if (mAlphaBitmap != null) {
			Bitmap bm = mAlphaBitmap.get();
			if (bm != null) {
				bm.recycle();
			}
			mAlphaBitmap.clear();
			mAlphaBitmap = null;
		}
		if (mAlpha80xBitmap != null) {
			Bitmap bm = mAlpha80xBitmap.get();
			if (bm != null) {
				bm.recycle();
			}
			mAlpha80xBitmap.clear();
			mAlpha80xBitmap = null;
		}

		this.bitmapCache.clear();
		this.thumbnailArray.clear();
		reduceThumbnailDownloadPriorityAndRemoveListener();
		this.onAnimationInnerView = null;
	}

	// Last scroll state reported by the ListView; it is -1 before the first report and again after
	// notifyDataSetChanged, and -1 is what lets holderToView start thumbnail workers immediately.
	private int scrollState = -1;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		log.debug("onScrollStateChanged=" + scrollState);
		this.scrollState = scrollState;
		// Work is done only when scrolling settles; while the list moves, newly bound cells store
		// their workers without starting them.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			return;
		}

		this.onScrollStateChangeToHandle();

		// Visible rows map to flat indexes first*column_count up to (last+1)*column_count - 1; for
		// example, rows 2 to 4 with 3 columns cover items 6 to 14. Only workers that have not run
		// are started, so each one executes once.
		for (int i = view.getFirstVisiblePosition() * column_count; i < (view
				.getLastVisiblePosition() + 1) * column_count; i++) {
			LoadThumbnailWorker loadThumbnailWorker = thumbnailArray.get(i);
			if (loadThumbnailWorker != null && !loadThumbnailWorker.isRun()) {
				try {
					loadThumbnailWorker.setRun();
					loadThumbnailWorker.execute();
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
	}

	// Visible thumbnail tasks get high priority and the rest low. If any task in thumbnailTaskMap
	// belongs to a visible item, all general wallpaper downloads drop to low; otherwise they go to
	// middle. Drawing caches are released now and again 100 ms later if the list is still idle,
	// then bitmap cache entries outside the visible rows are dropped and a garbage collection is
	// requested.
	protected void onScrollStateChangeToHandle() {
		int foregroundCount = setThumbnailDownloadPriority();
		if (foregroundCount > 0) {
			WallpaperResouceDownloadManager.getInstance()
					.setAllTaskPriority(DownloadTaskGroup.Priority.low);
		} else {
			WallpaperResouceDownloadManager.getInstance().setAllTaskPriority(
					DownloadTaskGroup.Priority.middle);
		}
		releaseDrawableCache();

		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Re-checks the state because scrolling may have resumed during the 100 ms delay.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					WallpaperListAdapter.this.releaseDrawableCache();
				}
			}
		}, 100L);

		this.resetBitmapCache();
		System.gc();
	}

	// Removes cache entries for items before the first visible row and after the last visible row,
	// using mWallpaperIds to turn indexes into ids. need_recycle is false, so the bitmaps are only
	// dropped from the map, not recycled.
	protected void resetBitmapCache() {
		int firstIndex = mListView.getFirstVisiblePosition();
		int lastIndex = mListView.getLastVisiblePosition();
		int child_count = mListView.getChildCount();
		int visible_count = lastIndex - firstIndex + 1;
		log.debug("resetBitmapCache child_count={},visible_count={}.",
				child_count, visible_count);
		boolean need_recycle = false;
		for (int i = 0; i < column_count * firstIndex; i++) {
			removeBitmapCacheFrom(i, need_recycle);
		}

		// The trailing range ends at mWallpaperIds.size(), the number of ids recorded so far.
		for (int i = (lastIndex + 1) * column_count; i < mWallpaperIds.size(); i++) {
			removeBitmapCacheFrom(i, need_recycle);
		}
		log.debug("resetBitmapCache bitmap_cache_size={}"
				+ "child_view_size={}", bitmapCache.size(),
				mListView.getChildCount());
	}

	// Unknown indexes are logged and skipped; for a known id the entry is removed whether or not
	// its soft reference has already been cleared.
	private void removeBitmapCacheFrom(int i, boolean need_recycle) {
		String wallpaperId = mWallpaperIds.get(i);
		if (wallpaperId == null) {
			log.warn("resetBitmapCache wallpaperId==null , index={}", i);
		} else {
			SoftReference<Bitmap> sofeReference = bitmapCache.get(wallpaperId);
			if (sofeReference != null) {
				Bitmap bmp = sofeReference.get();
				if (bmp != null) {
					if (need_recycle && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
				bitmapCache.remove(wallpaperId);
			}
		}
	}

	// Destroys and disables the drawing cache of each attached row view so the cached bitmaps can
	// be freed.
	void releaseDrawableCache() {
		int count = mListView.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mListView.getChildAt(i);
			v.destroyDrawingCache();
			v.setDrawingCacheEnabled(false);
		}
	}

	// Lowers every thumbnail download to low priority without touching its listeners.
	void reduceThumbnailDownloadPriority() {
		log.debug("reduceThumbnailDownloadPriority = "+ thumbnailTaskMap.size());
		Set<Map.Entry<String, DownloadTaskGroup>> downloadTaskGroupSet = thumbnailTaskMap
				.entrySet();
		for (Map.Entry<String, DownloadTaskGroup> downloadTaskGroup : downloadTaskGroupSet) {
			downloadTaskGroup.getValue().setPriority(
					DownloadTaskGroup.Priority.low);
		}
	}

	@SuppressWarnings("unchecked")
	void reduceThumbnailDownloadPriorityAndRemoveListener() {
		log.debug("reduceThumbnailDownloadPriority = "+ thumbnailTaskMap.size());
		Set<Map.Entry<String, DownloadTaskGroup>> downloadTaskGroupSet = thumbnailTaskMap
				.entrySet();
		Map.Entry<String, DownloadTaskGroup> array[] = (Map.Entry<String, DownloadTaskGroup>[]) downloadTaskGroupSet
				.toArray(new Map.Entry[downloadTaskGroupSet.size()]);
		for (Map.Entry<String, DownloadTaskGroup> downloadTaskGroup : array) {
			downloadTaskGroup.getValue().setPriority(
					DownloadTaskGroup.Priority.low);
			downloadTaskGroup.getValue().removeListeners();
		}
	}

	// Returns how many thumbnail tasks belong to visible items. The values are copied to an array
	// first; if an exception occurs, it is logged and the count reached so far is returned.
	private int setThumbnailDownloadPriority() {
		int foregroundCount = 0;
		try {
			DownloadTaskGroup[] downloadTaskGroupArray = thumbnailTaskMap
					.values().toArray(new DownloadTaskGroup[0]);
			for (DownloadTaskGroup downloadTaskGroup : downloadTaskGroupArray) {
				if (!itemViewHolderSetContainsDataId(downloadTaskGroup.getId())) {
					downloadTaskGroup.setPriority(DownloadTaskGroup.Priority.low);
				} else {
					downloadTaskGroup
							.setPriority(DownloadTaskGroup.Priority.high);
					foregroundCount++;
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return foregroundCount;
	}

	// Linear scan of the ids at the visible flat indexes; data must be non-null because equals is
	// called on it.
	private boolean itemViewHolderSetContainsDataId(String data) {
		int firstIndex = mListView.getFirstVisiblePosition();
		int lastIndex = mListView.getLastVisiblePosition();
		for (int i = firstIndex * column_count; i < (lastIndex + 1) * column_count; i++) {
			String id = mWallpaperIds.get(i);
			if (data.equals(id)) {
				return true;
			}
		}
		return false;
	}

	// Active only in STATE_NORMAL. ACTION_DOWN arms a 200 ms delayed message that shows this
	// cell's overlay if no other event has arrived by then; any other action clears the flag and
	// hides the overlay at once. Returning false leaves the event to the view, so clicks still
	// fire.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (State.STATE_NORMAL == wallpaperOnclickDeleteListener
				.getOnClickState()) {
			ItemViewHolder holderItem = (ItemViewHolder) v.getTag();
			// The shared field is repointed at this cell, so the delayed handler message acts on
			// the most recently touched cell.
			alphaView = holderItem.alphaView;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.setDownNotMove(true);
				mainHandler.sendEmptyMessageDelayed(DOWN_NOT_MOVE, 200);
				break;
			case MotionEvent.ACTION_UP:
				this.setDownNotMove(false);
				alphaView.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:
				this.setDownNotMove(false);
				alphaView.setVisibility(View.GONE);
				break;
			default:
				this.setDownNotMove(false);
				alphaView.setVisibility(View.GONE);
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	// Copies the tapped cell's thumbnail into a new ImageView placed at the same spot, shakes it,
	// and prepares a shrink toward (desX, desY). The cell's click listener is removed first so
	// repeated taps on the same cell cannot start a second animation.
	protected void onClickAniamtion(View view) {
		ItemViewHolder holderItem = (ItemViewHolder) view.getTag();
		WallpaperLocalData localData = null;
		if (holderItem.localData != null
				&& holderItem.localData instanceof WallpaperLocalData) {
			localData = (WallpaperLocalData) holderItem.localData;
		}
		if (localData == null) {
			return;
		}
		view.setOnClickListener(null);
		Bitmap animationViewBitmap = null;
		// Relies on the thumbnail drawable being a BitmapDrawable, as set through setImageBitmap
		// in holderToView.
		animationViewBitmap = ((BitmapDrawable) holderItem.imageView
				.getDrawable()).getBitmap();

		if (animationViewBitmap == null) {
			return;
		}
		holderItem.imageView.getGlobalVisibleRect(r);
		ImageView imageView = obtainImageView(animationViewBitmap);
		// The copy's top-left comes from the thumbnail's on-screen centre: x = centerX -
		// thumanailWidth/2 and y = centerY - itemBgHeight/2. Example: centre (200, 300), width 100
		// and background height 160 give (150, 220); desX 600 and desY 50 then give a pivot of
		// (450, -170) relative to the copy.
		int left = r.centerX();
		int i = r.centerY();
		int x = left - thumanailWidth / 2;
		int y = i - itemBgHeight / 2;

		int povitoX = this.desX - x;
		int povitoY = this.desY - y;

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				thumanailWidth, thumanailHeight);
		p.topMargin = y;
		p.leftMargin = x;
		imageView.setLayoutParams(p);

		// Scales from full size to nothing over 700 ms around that absolute pivot, so the copy
		// collapses onto the destination point; its end listener drives the animation counter.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f,
				0.0f, Animation.ABSOLUTE, povitoX, Animation.ABSOLUTE, povitoY);
		scaleAnimation.setDuration(700);
		scaleAnimation.setAnimationListener(new OnAnimationEndListener());

		// A 6 px horizontal shake lasting 100 ms and repeated twice, so it runs three times in
		// all; its listener receives the copy, the data, the scale animation and this adapter.
		TranslateAnimation translateAnimation = new TranslateAnimation(-3.0f,
				3.0f, 0f, 0f);
		translateAnimation.setDuration(100);
		translateAnimation.setRepeatCount(2);

		translateAnimation.setAnimationListener(new OnAnimationStartListener(
				imageView, localData, scaleAnimation, this));

		relativeLayout.addView(imageView);
		imageView.startAnimation(translateAnimation);
	}

	protected void recycleBitmap(Bitmap animationViewBitmap) {
		animationViewBitmap.recycle();
	}

	private ImageView obtainImageView(Bitmap animationViewBitmap) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(animationViewBitmap);
		return imageView;
	}

	// Stops every running animation copy and then removes all children of the animation container.
	public void resetWallpaperAnimationImage() {
		if (relativeLayout != null) {
			int animationFlag = relativeLayout.getChildCount();
			for (int i = 0; i < animationFlag; i++) {
				View child = relativeLayout.getChildAt(i);
				child.clearAnimation();
			}
			relativeLayout.removeAllViews();
		}
	}

	// ///动画结束或者开始的调用方法 start////
	protected synchronized boolean setAnimationStartFlag() {
		isNoAnimation++;
		log.debug("start animation number:" + isNoAnimation);
		return true;
	}

	// Decrements the counter and reports whether none remain; it changes state, so it must be
	// called exactly once per finished animation.
	private synchronized boolean isNoAnimation() {
		isNoAnimation--;
		log.debug("end animation number:" + isNoAnimation);
		return isNoAnimation == 0;
	}

	class OnAnimationEndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation arg0) {

			// Only the last animation to end triggers the database change notice, so it is sent
			// once rather than once per animation.
			if (isNoAnimation()) {
				log.debug("animation all clear notifychange()");
				ProviderFactory.getDBProvider().getWallpaperDatabase()
						.notifyChange();

			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	// View removal is posted to mainHandler, so it happens on the handler's thread after the
	// current callback returns. The inner view, if set, must be a BaseInnerView, and it is told to
	// start its download.
	protected synchronized void removeAnimationList(final View view) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				relativeLayout.removeView(view);
			}
		});

		if (onAnimationInnerView != null) {
			((BaseInnerView) this.onAnimationInnerView).noticeStartDownload();
		}

	}

	// ///动画结束或者开始的接口方法 end////

	// 动画start
	public void setOnAnimationInnerView(InnerView onAnimationInnerView) {
		this.onAnimationInnerView = onAnimationInnerView;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {

	}

	// Exceptions from the base content-change handling, which requeries the cursor, are logged
	// instead of propagating.
	@Override
	protected void onContentChanged() {
		try {
			super.onContentChanged();
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Drops the cached items and thumbnail workers and resets scrollState to -1, so the next
		// binds rebuild items from the cursor and start their thumbnails immediately; any
		// exception is logged.
		try {
			items.clear();
			thumbnailArray.clear();

			scrollState = -1;

			super.notifyDataSetChanged();
		} catch (Exception e) {
			log.error("", e);
		}

	}

	private String tag;

	public String getTag() {
		return tag;
	}

	// Setting the tag also asks WallpaperListUpdateHandler to update that tag.
	public void setTag(String tag) {
		this.tag = tag;
		WallpaperListUpdateHandler.getHandler().update(this.tag);
	}

	protected int getPaperItemDescHeight() {
		return mContext.getResources().getDimensionPixelSize(
				R.dimen.paper_item_desc_height);
	}

	// Bottom-to-top fade from translucent black to transparent; a single instance is shared by
	// every cell's info strip.
	private GradientDrawable mGradientDrawable = new GradientDrawable(
			GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0x99000000,
					0 });

	public WallpaperOnclickDeleteListener getWallpaperOnclickDeleteListener() {
		return wallpaperOnclickDeleteListener;
	}

	public void setWallpaperOnclickDeleteListener(
			WallpaperOnclickDeleteListener wallpaperOnclickDeleteListener) {
		this.wallpaperOnclickDeleteListener = wallpaperOnclickDeleteListener;
	}

	// Only STATE_NORMAL enables the pressed overlay in onTouch.
	public static enum State {
		STATE_NORMAL, // 正常
		STATE_NOSELECT, // 操作模式对图片没有选择
		STATE_MODIFY, // 正在修改
	};

	public static interface WallpaperOnclickListener {
		void onWallpaperClick(WallpaperLocalData localData);
	}

	public static interface WallpaperOnclickDeleteListener {
		void onClickDeleteListener(View view, WallpaperLocalData attach);

		State getOnClickState();
	}

	// Row tag holding one view per cell in layout order; index i is the cell for flat item
	// rowStart + i.
	public static class ViewHolder {
		private View[] layout = null;

		public ViewHolder(int count) {
			this.layout = new View[count];
		}

		public View[] getLayout() {
			return layout;
		}
	}

	// Returns the thumbnail height in pixels for the given width; it is called during
	// construction.
	protected abstract int getProportion(int userWidth);

	public abstract void initData();

	// Overridable placeholder resource, read at construction and again whenever holderToView
	// rebuilds defaultBm.
	protected int defaultThumbnail() {
		return R.drawable.default_wallpaper_item;
	}

	int getThumanailWidth() {
		return thumanailWidth;
	}

	int getThumanailHeight() {
		return thumanailHeight;
	}

	Map<String, DownloadTaskGroup> getThumbnailTaskMap() {
		return thumbnailTaskMap;
	}

	// Thumbnail download groups; the priority passes classify each group by its own getId(), not
	// by its map key.
	private final Map<String, DownloadTaskGroup> thumbnailTaskMap = new ConcurrentHashMap<String, DownloadTaskGroup>();
	private WallpaperDisplayerFilter displayFilter;
	// Id of the user's local wallpaper, captured at construction; the cell with this id gets the
	// fixed local name.
	private String localId;
	// Soft references to bitmaps keyed by wallpaper id; resetBitmapCache trims it to the visible
	// rows and release empties it.
	private Map<String, SoftReference<Bitmap>> bitmapCache;
	// Scratch rectangle reused by onClickAniamtion for the thumbnail's on-screen bounds.
	private Rect r = new Rect();

}
