// Stand-in for Google's native ad templates' TemplateView (not served here): shows the ad's headline as text.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private TextView headlineView;

    public TemplateView(Context context) {
        super(context);
    }

    /**
     * The template attributes go unread here, unlike the real TemplateView, which inflates the
     * layout they name.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        if (headlineView == null) {
            headlineView = new TextView(getContext());
            addView(headlineView);
        }
        headlineView.setText(nativeAd.getHeadline());
    }
}
