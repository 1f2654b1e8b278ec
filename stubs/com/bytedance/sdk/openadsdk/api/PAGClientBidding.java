// Stand-in for Pangle's bidding notice interface: the real SDK is not available here.
package com.bytedance.sdk.openadsdk.api;

public interface PAGClientBidding {
    void win(Double price);

    void loss(Double price, String reason, String winner);
}
