package fenvobex.computer.training;

import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Slides the child down by its own height while content scrolls forward (dy > 0), and back to 0
 * when it scrolls backward. Only vertical nested scrolls are followed.
 */
public class ScrollHandler extends CoordinatorLayout.Behavior<b3.a_2> {

    private void slideOut(b3.a_2 child){
        child.animate().translationY(child.getHeight());
    }

    private void slideIn(b3.a_2 child){
        child.animate().translationY(0);
    }


    // The child depends on FrameLayout siblings.
    @Override
    public boolean e(CoordinatorLayout parent, b3.a_2 child, View dependency) {

        return dependency instanceof FrameLayout;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, b3.a_2 child, View target, int dx, int dy, int[] consumed) {
       if(dy < 0){
            slideIn(child);
        }else if(dy > 0){
            slideOut(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, b3.a_2 child, View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }
}
