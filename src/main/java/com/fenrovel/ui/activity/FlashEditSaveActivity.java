/*
 * Activity that only shows the flash_edit_save layout, with no further behaviour.
 */
package com.fenrovel.ui.activity;

import android.os.Bundle;

import com.selrorix.R;
import com.selrorix.SelrorixRootActivity;

public class FlashEditSaveActivity extends SelrorixRootActivity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.flash_edit_save);
  }
}
