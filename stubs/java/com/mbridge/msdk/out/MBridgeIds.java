// Stand-in for the Mintegral ad SDK's request ids (an ad network that cannot be had here).
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String placementId;

    MBridgeIds(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
