/*
 * Circular progress bar whose width and height are forced to the pixel size of the
 * progress_loading1 drawable whenever layout params are set, whatever size the caller asked for.
 * The Context kept by init supplies the resources for that lookup.
 */
package com.fenrovel.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.planting.utils.BitmapUtil;
import com.selrorix.R;

public class CircleProgressBar extends ProgressBar {
    private ILogger log = LoggerFactory.getLogger(CircleProgressBar.class);

    private Context mContext;

    public CircleProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        log.info("CircleProgressBar init");
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Bounds-only decoding reports outWidth and outHeight without keeping pixel data; those
        // values then overwrite the caller's params object in place before it is passed on.
        op.inJustDecodeBounds = true;
        BitmapUtil.decodeResource(mContext.getResources(), R.drawable.progress_loading1, op);
        params.height = op.outHeight;
        params.width = op.outWidth;
        log.info("CircleProgressBar --> height:" + params.height + "; width:" + params.width);
        super.setLayoutParams(params);
    }

}
