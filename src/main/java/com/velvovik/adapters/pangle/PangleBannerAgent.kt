/*
 * Loads and holds a Pangle banner for the mediation banner agent. requestAd picks a PAGBannerSize
 * from getSizeId and passes this object as the load listener. onAdLoaded attaches interaction
 * callbacks only after PangleAdHelper.checkLoaded accepts the ad, and view exposes the banner's
 * view. Disposal passes the ad to destroyMainThread, whose onDestroyMainThread override calls
 * destroy on it, and then clears the reference.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.velvovik.mediation.MediationBannerAgent

internal class PangleBannerAgent(unitId: String) : MediationBannerAgent(unitId),
    PAGBannerAdLoadListener, PAGBannerAdInteractionListener, PangleAdContainer {

    private var ad: PangleAd? = null
    override fun getAd() = ad

    override fun disposeAd() {
        super.disposeAd()
        // The ad must be read before setAd(null) runs, otherwise nothing would be destroyed.
        destroyMainThread(getAd())
        setAd(null)
    }

    override val view: View?
        get() = (getAd() as? PAGBannerAd)?.bannerView

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? PAGBannerAd)?.destroy()
    }

    override fun onError(errorCode: Int, message: String?) {
        PangleAdHelper.reportError(this, errorCode, message)
    }

    override fun requestAd() {
        // Size id 1 gives 728x90 and 2 gives 300x250; any other id, including 0, falls back to
        // 320x50.
        val banner = when (getSizeId()) {
            1 -> PAGBannerRequest(PAGBannerSize.BANNER_W_728_H_90)
            2 -> PAGBannerRequest(PAGBannerSize.BANNER_W_300_H_250)
            else -> PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50)
        }
        PAGBannerAd.loadAd(placementId, banner, this)
    }

    override fun setAd(ad: PangleAd?) {
        this.ad = ad
    }

    override fun onAdLoaded(ad: PAGBannerAd?) {
        if (PangleAdHelper.checkLoaded(this, ad)) {
            // Interaction callbacks are attached only to an ad that passed checkLoaded.
            ad?.setAdInteractionListener(this)
            onAdLoaded()
        }
    }

    override fun onAdShowed() {
        // Not in use
    }

    override fun onAdDismissed() {
        // Not in use
    }
}
