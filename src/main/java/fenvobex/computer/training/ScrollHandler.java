/*
 * Slides a BottomNavigationView out of view when nested content scrolls down and back in when it
 * scrolls up, acting as a CoordinatorLayout behavior. Only vertical nested scrolls are accepted,
 * and each pre-scroll step picks a direction from the sign of dy.
 */
package fenvobex.computer.training;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ScrollHandler extends CoordinatorLayout.Behavior<BottomNavigationView> {

    // Used when a layout names this class in app:layout_behavior.
    public ScrollHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void slideOut(BottomNavigationView child){
        // Translating by the view's own height moves it just below its resting position.
        child.animate().translationY(child.getHeight());
    }

    private void slideIn(BottomNavigationView child){
        child.animate().translationY(0);
    }


    // The child depends on FrameLayout siblings.
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {

        return dependency instanceof FrameLayout;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dx, int dy, int[] consumed) {
       // dy > 0 hides the view, dy < 0 shows it, and 0 changes nothing.
       if(dy < 0){
            slideIn(child);
        }else if(dy > 0){
            slideOut(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }
}
