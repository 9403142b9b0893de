/*
 * A WebView that can also tell whether its page can still scroll left or right. It works this out
 * from the view's horizontal scroll offset, its range and its extent.
 */
package fenvobex.computer.training;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// Mark that we are using a slightly modified version of the WebView class.
public class ExtendedWebView extends WebView {

    // Constructor used when the view is inflated from a layout.
    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Checks whether the WebView can still scroll horizontally
    // in the given direction (negative means to the left).
    public boolean canScrollHorizontal(int direction) {
        final int offset = computeHorizontalScrollOffset();
        // The largest offset is the content width minus the visible width. For example, a range of
        // 1000 and an extent of 400 give 600, so the right-hand check becomes offset < 599.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // Content no wider than the view cannot scroll either way.
        if (range == 0) return false;
        if (direction < 0) {
            // Can scroll further to the left.
            return offset > 0;
        } else {
            // Can scroll further to the right.
            return offset < range - 1;
        }
    }

}
