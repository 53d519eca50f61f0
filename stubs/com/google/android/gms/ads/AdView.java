// Stand-in for the ad service's banner view (an ad service is not rebuilt here): it never loads an ad,
// so its listener is never told of one and the banner stays as the layout left it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * Ad size and unit attributes are not read, unlike the real view.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }
}
