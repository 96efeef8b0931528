// Stand-in for the Mintegral ad SDK's AdChoice mark (an ad network that cannot be had here).
package com.mbridge.msdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

/**
 * 广告标识，有广告时显示
 */
public class MBAdChoice extends TextView {

    public MBAdChoice(Context context) {
        super(context);
        setText("广告");
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
    }

    public void setCampaign(Campaign campaign) {
        setVisibility(campaign != null ? VISIBLE : GONE);
    }
}
