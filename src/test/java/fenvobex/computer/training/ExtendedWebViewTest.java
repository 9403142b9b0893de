/*
 * Pins down ExtendedWebView.canScrollHorizontal by subclassing the view so its scroll offset,
 * range and extent are fixed numbers; no page is loaded, so each result follows from those three
 * values alone.
 */
package fenvobex.computer.training;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtendedWebViewTest {

    /** A page 300 px wide in a 100 px view, scrolled to the given offset. */
    private static ExtendedWebView scrolledTo(int offset, int range) {
        return new ExtendedWebView(RuntimeEnvironment.getApplication(), null) {
            @Override
            protected int computeHorizontalScrollOffset() {
                return offset;
            }

            @Override
            protected int computeHorizontalScrollRange() {
                return range;
            }

            @Override
            protected int computeHorizontalScrollExtent() {
                return 100;
            }
        };
    }

    @Test
    public void canScrollHorizontalTellsWhetherThePageCanStillMoveThatWay() {
        assertFalse(scrolledTo(0, 300).canScrollHorizontal(-1));
        assertTrue(scrolledTo(0, 300).canScrollHorizontal(1));
        // Range 300 less extent 100 leaves 200, yet offset 199 already counts as the right end, so
        // the method must stop one pixel short of that difference.
        assertTrue(scrolledTo(199, 300).canScrollHorizontal(-1));
        assertFalse(scrolledTo(199, 300).canScrollHorizontal(1));
        // A range equal to the extent leaves nothing to scroll either way.
        assertFalse(scrolledTo(0, 100).canScrollHorizontal(1));
    }
}
