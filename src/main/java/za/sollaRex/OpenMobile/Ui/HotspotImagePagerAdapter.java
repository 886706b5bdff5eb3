/*
 * Feeds the detail screen's photo pager with one center-cropped ImageView per bitmap in the
 * activity's photoList. The page count follows the size of that list, so the pager has to be told
 * when the list grows.
 */
package za.sollaRex.OpenMobile.Ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class HotspotImagePagerAdapter extends PagerAdapter
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

    HotspotImagePagerAdapter(final HotspotDetailActivity _activity)
    {
        activity = _activity;
    }

    HotspotImagePagerAdapter(final HotspotDetailActivity _activity, byte unused)
    {
        this(_activity);
    }

    @Override
	public final int getCount()
    {
        return activity.photoList.size();
    }

    @Override
	public final boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the view itself, so an identity comparison is enough.
        return view == ((ImageView)object);
    }

    @Override
	@SuppressLint("NewApi")
	public final Object instantiateItem(ViewGroup cont, int pos)
    {
        // A new view is built each time a page is instantiated, and destroyItem removes it again,
        // so nothing is kept between visits to a page.
        ImageView imageView = new ImageView(activity.appContext); 
        imageView.setImageBitmap((Bitmap)activity.photoList.get(pos));

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ((ViewPager)cont).addView(imageView, 0);

        return imageView;
    }

    @Override
	public final void destroyItem(ViewGroup cont, int pos, Object object)
    {
        ((ViewPager)cont).removeView((ImageView)object);
    }
}
