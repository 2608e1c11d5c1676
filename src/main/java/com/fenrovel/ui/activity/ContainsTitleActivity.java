/*
 * Abstract activity base giving subclasses a helper that recolours the title text when either of
 * two product flags is on.
 */
package com.fenrovel.ui.activity;

import android.widget.TextView;

import com.fenrovel.component.Product;
import com.selrorix.R;
import com.selrorix.SelrorixRootActivity;

abstract public class ContainsTitleActivity extends SelrorixRootActivity {

    protected void forZTEControllTitleColor() {
        if (Product.zte.isEnable() || Product.ztetd.isEnable()) {
            // Call after setContentView, since findViewById returns null until the layout holds
            // R.id.title.
            TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setTextColor(getResources().getColor(R.color.title_text_color));
        }
    }

}
