/*
 * Loads a Pangle native ad for a banner slot and renders it into a view. requestAd starts the load
 * with this agent as listener. The load callback stores the ad through handleLoadResult, then
 * builds PangleNativeAdContent from it. Load errors go through the shared Pangle error mapping.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler

internal class PangleNativeAgent(
    slotId: String
) : MediationBannerAgent(slotId), PAGNativeAdLoadListener, PAGNativeAdInteractionListener, PangleAdHolder {

    override var pangleAd: PangleAd? = null

    override var view: View? = null

    /**
     * Set only after loadAdToView returns a view, so it stays null when rendering fails.
     */
    private var nativeContent: PangleNativeAdContent? = null

    override fun disposeAd() {
        super.disposeAd()
        nativeContent = null
        view = null
        pangleAd = null
    }

    override fun onAdShowed() {}

    override fun onAdDismissed() {
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        // Maps Pangle codes to mediation failures; for example 40001 falls in the retry range and
        // is reported with code 6.
        handleLoadError(errorCode, errorMessage)
    }

    override fun requestAd() {
        PAGNativeAd.loadAd(placementId, PAGNativeRequest(), this)
    }

    override fun onAdLoaded(ad: PAGNativeAd?) {
        if (handleLoadResult(ad)) {
            CASHandler.main(10) {
                // Reads the stored ad rather than the callback argument; if disposeAd cleared
                // pangleAd before this block runs, the type check fails and nothing is rendered.
                val loadedAd = pangleAd
                if (loadedAd is PAGNativeAd) {
                    val nativeContent = PangleNativeAdContent(loadedAd, this)
                    view = nativeContent.loadAdToView(this, size)
                    if (view != null) {
                        this.nativeContent = nativeContent
                    }
                }
            }
        }
    }
}
