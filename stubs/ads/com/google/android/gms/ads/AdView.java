// Stand-in for the ad service's banner view: the ad service is not rebuilt here. It shows as a
// plain grey box and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * The library's loadAd requests and shows an ad; this body is empty.
     */
    public void loadAd(AdRequest request) {
    }
}
