/*
 * Screen listing materials. The back button finishes the activity, and a ListView inflated from
 * another layout is placed in the included container and filled by MaterialAdapterV2, set up with
 * a WallpaperDisplayerFilter. The adapter is built and loaded in onCreate, refreshed in onResume
 * and released in onDestroy. notifyDidLoad hides the loading footer.
 */
package com.fenrovel.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovel.component.Product;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.ui.adapter.MaterialAdapterV2;
import com.selrorix.R;

public class MaterialActivity extends ContainsTitleActivity
{
  private MaterialAdapterV2 mMaterialAdapterV2;
  private View mInitLoadingView;
  private ImageView backImageView;
  private ListView listView;
  private TextView titleView;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    SelrorixFunction.appendUA("step_edit", "show_material", null);
    setContentView(R.layout.material_layout);
    this.titleView = ((TextView)findViewById(R.id.title));
    // The title text depends on a product flag.
    if (Product.telecom.isEnable())
      this.titleView.setText(R.string.more_material_btn);
    else {
      this.titleView.setText(R.string.title_material);
    }
    this.backImageView = ((ImageView)findViewById(R.id.title_back_button));
    this.backImageView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        MaterialActivity.this.finish();
      }
    });
    LayoutInflater inflater = getLayoutInflater();
    // Inflated with no root, and only the view with id listView1 is kept.
    this.listView = ((ListView)inflater.inflate(R.layout.wallpaper_refresh_listlayout, null).findViewById(R.id.listView1));
    ViewGroup linearLayout = (ViewGroup)findViewById(R.id.wallpaper_list_layout_include);
    // -1 for both sizes is MATCH_PARENT, so the list fills the container; the next line hides the
    // wallpaperrl child, since 8 is View.GONE.
    linearLayout.addView(this.listView, -1, -1);
    ((LinearLayout)linearLayout.findViewById(R.id.wallpaperrl)).setVisibility(8);
    WallpaperDisplayerFilter displayFilter = new WallpaperDisplayerFilter();
    displayFilter.setDisplayName(true);
    displayFilter.setNeedGetListFromServer(false);
    displayFilter.setDownloadXml(true);
    displayFilter.setDisplaySize(false);
    // The adapter gets this activity, the list, the inflater and the filter, and initData runs
    // before the adapter is attached to the list.
    this.mMaterialAdapterV2 = new MaterialAdapterV2(this, this.listView, null, inflater, null, displayFilter);
    this.mMaterialAdapterV2.initData();
    this.listView.setAdapter(this.mMaterialAdapterV2);
    this.listView.setDivider(null);
    this.mInitLoadingView = findViewById(R.id.wallpaper_refresh_footer_include);
    forZTEControllTitleColor();
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onDestroy()
  {
    this.mInitLoadingView = null;
    this.mMaterialAdapterV2.release();
    this.mMaterialAdapterV2 = null;
    super.onDestroy();
  }

  protected void onResume()
  {
    super.onResume();
    // Redraws every row each time the activity resumes.
    this.mMaterialAdapterV2.notifyDataSetChanged();
  }

  public void notifyDidLoad()
  {
    // 8 is View.GONE. This hides the footer found in onCreate and does nothing once onDestroy has
    // cleared it.
    if (this.mInitLoadingView != null)
      this.mInitLoadingView.setVisibility(8);
  }
}
