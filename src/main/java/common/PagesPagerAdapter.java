/*
 * Feeds a ViewPager with full-page images. The constructor reads the drawable ids once through
 * pageImages. The pager then calls instantiateItem to build a fresh ImageView for each position it
 * needs and destroyItem to remove it again. The page view itself is the key object, which is why
 * isViewFromObject compares by identity. The thumbnail grid uses the same id array, so page and
 * thumbnail positions always match.
 */
package common;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import fenvobex.computer.training.R;
import fenvobex.computer.training.ViewerActivity;

/**
 * The book's pages, one image a page, in the order of the "pages" array resource.
 */
public class PagesPagerAdapter extends PagerAdapter {
    private final ViewerActivity activity;
    private final int[] pages;

    public PagesPagerAdapter(ViewerActivity activity) {
        this.activity = activity;
        this.pages = pageImages(activity);
    }

    // The drawable of each page, shared with the page grid.
    static int[] pageImages(Context context) {
        TypedArray array = context.getResources().obtainTypedArray(R.array.pages);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // An entry that is not a resource reference gives the default 0.
            ids[i] = array.getResourceId(i, 0);
        }
        // Recycles the TypedArray only after every id has been copied into the int array, because
        // a recycled array must not be read again.
        array.recycle();
        return ids;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setImageResource(pages[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
