/*
 * Feeds a fixed list of already-built views to a ViewPager, one view per page, and returns each
 * view itself as the page key. The pager adds a page's view when it is instantiated and removes it
 * when it is destroyed, while the list keeps every view so a page can be shown again later. Most
 * overrides only write a log line.
 */
package com.tellavo.app.fart;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selvolor.app.wallpaper.log.MyLog;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	static String TAG = "ViewPagerAdapter";
	private List<View> views;
	private Context ctx;
	private boolean isLoaded = false;

	public ImagePagerAdapter(Context context, List<View> views) {
		this.views = views;
		ctx = context;
	}

	/**
	 * Drops the list; every method below that reads views needs it, so call this only once the
	 * pager no longer uses this adapter.
	 */
	public void myDestroy() {
		views = null;
		System.gc();
	}

	/**
	 * Removes the view but leaves it in the list, so instantiateItem can add the same instance
	 * again when the page returns.
	 */
	public void destroyItem(View container, int position, Object object) {
		MyLog.d(TAG, "=====destroyItem=====");
		((ViewPager) container).removeView(views.get(position));
		System.gc();

	}

	/**
	 * Returns the view's tag cast to String; a view with no tag gives null, and a tag of any other
	 * type throws ClassCastException.
	 */
	public String getImageUrl(int index) {
		View v = views.get(index);
		String url = (String) v.getTag();
		return url;
	}

	public void finishUpdate(View container) {
		MyLog.d(TAG, "=====finishUpdate=====" + container);
	}

	public int getCount() {
		MyLog.d(TAG, "=====getCount=====");
		return views.size();
	}

	/**
	 * Inserts the view at child index 0 and returns the view itself, which is why isViewFromObject
	 * can match pages by identity.
	 */
	public Object instantiateItem(View container, int position) {
		MyLog.d(TAG, "=====instantiateItem===>>>>==" + ((ViewPager) container).getChildCount() + "\targ1:" + position);
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	public boolean isViewFromObject(View view, Object object) {
		MyLog.d(TAG, "=====isViewFromObject=====");
		return view == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
		MyLog.d(TAG, "=====restoreState=====");
	}

	/**
	 * Returning null means the pager has no adapter state to restore, so restoreState receives
	 * nothing of its own.
	 */
	public Parcelable saveState() {
		MyLog.d(TAG, "=====saveState=====");
		return null;
	}

	/**
	 * Clears the bitmap only when the container is an ImageView; any other container is left
	 * untouched.
	 */
	public void startUpdate(View container) {
		MyLog.d(TAG, "=====startUpdate=====>>>>" + container);
		if (container == null)
			return;
		if (container instanceof ImageView) {
			ImageView img = (ImageView) container;
			img.setImageBitmap(null);
		}
	}
}
