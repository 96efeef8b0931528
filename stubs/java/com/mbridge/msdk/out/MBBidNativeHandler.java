// Stand-in for the Mintegral ad SDK's bidding native handler (an ad network that cannot be had here).
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

/**
 * 与MBNativeHandler相同，只是按竞价token加载（token为空则加载失败）
 */
public class MBBidNativeHandler extends MBNativeHandler {

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public void bidLoad(String token) {
        request(token == null ? "" : token);
    }

    public void bidRelease() {
        release();
    }
}
