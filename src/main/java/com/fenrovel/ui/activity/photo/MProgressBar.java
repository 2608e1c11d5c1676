/*
 * Builds a loading indicator in code: a small spinner followed by a black text message, centred in
 * a horizontal row nested inside this layout. setText changes the message after construction.
 */
package com.fenrovel.ui.activity.photo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MProgressBar extends LinearLayout {

    public MProgressBar(Context context) {
        super(context);

        initBar(context);
    }

    // text view
    private TextView mTxtMsg;

    /**
     * Called once from the constructor, so mTxtMsg is already set before setText can be used.
     */
    private void initBar(Context context) {
        LayoutParams mLayoutParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout mLayout = new LinearLayout(context);

        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setGravity(Gravity.CENTER);
        addView(mLayout, mLayoutParam);

        // progress
        LayoutParams mProgressParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With weight 1 the spinner takes whatever extra width the row has.
        mProgressParam.weight = 1;

        new ProgressBar(context);
        ProgressBar progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleSmall);
        mLayout.addView(progressBar, mProgressParam);

        LayoutParams mTxtParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Layout margins are in pixels, so this gap does not scale with density, unlike the 14sp
        // text size.
        mTxtParam.leftMargin = 10;

        mTxtMsg = new TextView(context);
        mTxtMsg.setText("加载中....");
        mTxtMsg.setTextColor(Color.BLACK);
        mTxtMsg.setTextSize(14);

        mLayout.addView(mTxtMsg, mTxtParam);
    }

    public void setText(String str) {
        mTxtMsg.setText(str);
    }
}
