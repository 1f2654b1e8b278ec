package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd

/**
 * Holds an agent's loaded Pangle ad, where handleLoadResult stores it and PangleBiddingUnit reads it.
 */
internal interface PangleAdContainer {
    /**
     * Null means no ad is loaded.
     */
    fun getAd(): PangleAd?

    fun setAd(ad: PangleAd?)
}

/**
 * The same holder, written as the property pangleAd.
 */
internal interface PangleAdHolder : PangleAdContainer {
    var pangleAd: PangleAd?

    override fun getAd() = pangleAd

    /**
     * setAd and pangleAd share one state, so either path reads what the other wrote.
     */
    override fun setAd(ad: PangleAd?) {
        pangleAd = ad
    }
}
