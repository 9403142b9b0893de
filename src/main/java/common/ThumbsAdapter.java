/*
 * Supplies the page grid's cells from the same drawable id array as the pager, so grid position n
 * is pager page n. getItem returns the drawable id and getItemId returns the position.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The page grid: one thumbnail a page, each cell an ImageView.
 */
public class ThumbsAdapter extends BaseAdapter {
    private final Context context;
    private final int[] pages;

    public ThumbsAdapter(Context context) {
        this.context = context;
        this.pages = PagesPagerAdapter.pageImages(context);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object getItem(int position) {
        return pages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumb = (ImageView) convertView;
        // A recycled cell already has its size and scale type, so only a new cell sets them; every
        // cell, new or reused, then gets this position's image.
        if (thumb == null) {
            thumb = new ImageView(context);
            // Converts 160 dp to pixels; at a density of 2.0 the cell is 320 px tall, and the int
            // cast truncates any fraction.
            int height = (int) (160 * context.getResources().getDisplayMetrics().density);
            thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        thumb.setImageResource(pages[position]);
        return thumb;
    }
}
