/*
 * Lets a pager tab strip color its centred title and its two side titles separately. The side
 * titles take the second color's RGB at a fixed reduced alpha instead of that color's own alpha.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class SelrorixPagerTabStrip
  extends PagerTabStrip
{
  private static final float SIDE_ALPHA = 0.6F;
  private int mNonPrimaryAlpha;

  public SelrorixPagerTabStrip(Context context)
  {
    super(context);
  }

  public SelrorixPagerTabStrip(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void setTextColor(int mainColor, int nextColor)
  {
    // 153 is 0.6 × 255 rounded, matching SIDE_ALPHA. It is shifted into the top byte below and
    // replaces whatever alpha nextColor carried, so nextColor 0xFF336699 becomes 0x99336699.
    this.mNonPrimaryAlpha = 153;
    this.mTextColor = mainColor;
    this.mCurrText.setTextColor(mainColor);
    // side tabs use nextColor's RGB with the reduced alpha
    int transparentColor = 0xFFFFFF & nextColor | this.mNonPrimaryAlpha << 24;
    this.mPrevText.setTextColor(transparentColor);
    this.mNextText.setTextColor(transparentColor);
  }
}
