// Stand-in for Pangle's ad base type: the real SDK is not available here. Ads come from PangleStandIn's table.
package com.bytedance.sdk.openadsdk.api;

import java.util.Map;

public abstract class PangleAd implements PAGClientBidding {
    protected final PangleStandIn.Placement placement;

    protected PangleAd(PangleStandIn.Placement placement) {
        this.placement = placement;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return placement.getExtra();
    }

    /**
     * Here both notices only go to the placement's list; the real ad reports them to the network.
     */
    @Override
    public void win(Double price) {
        placement.getNotices().add("win " + price);
    }

    @Override
    public void loss(Double price, String reason, String winner) {
        placement.getNotices().add("loss " + price + " " + reason + " " + winner);
    }
}
