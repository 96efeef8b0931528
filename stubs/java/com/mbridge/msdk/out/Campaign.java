// Stand-in for the Mintegral ad SDK's campaign (an ad network that cannot be had here).
package com.mbridge.msdk.out;

/**
 * 没有广告服务器，广告内容由请求（广告位id、竞价token、序号）算出
 */
public class Campaign {
    private final String appName;
    private final String appDesc;
    private final String iconUrl;
    private final String imageUrl;
    private final String adCall;
    private final String packageName;
    private final double rating;
    final String clickUrl;

    Campaign(String unitId, String bidToken, int index) {
        String key = unitId + (bidToken != null ? "#" + bidToken : "") + "#" + index;
        int h = key.hashCode() & 0x7fffffff;
        // Every URL is under the reserved .invalid domain, which never resolves, so icons, images
        // and clicks lead nowhere, unlike real campaign links.
        String base = "https://mbridge.invalid/" + unitId + "/" + Integer.toHexString(h);
        appName = "推广应用" + unitId + (index > 0 ? "-" + (index + 1) : "");
        appDesc = "广告位" + unitId + "的推广内容";
        iconUrl = base + "/icon.png";
        imageUrl = base + "/image.png";
        clickUrl = base + "/click";
        adCall = h % 2 == 0 ? "立即下载" : "查看详情";
        packageName = "com.mbridge.promo.a" + Integer.toHexString(h);
        rating = 3.0 + (h % 21) / 10.0;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getRating() {
        return rating;
    }
}
