/*
 * Loads, keeps and shows a Pangle interstitial. The loaded ad is stored through setAd from
 * PangleAdContainer. The interaction listener is attached only at show time, and its onAdShowed
 * and onAdDismissed callbacks map to onAdShown and onAdClosed. Disposal only drops the reference.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.velvovik.mediation.MediationAgent

internal class PangleInterstitialAgent(unitId: String) : MediationAgent(unitId),
    PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener, PangleAdContainer {

    private var ad: PangleAd? = null
    override fun getAd() = ad

    override fun disposeAd() {
        super.disposeAd()
        setAd(null)
    }

    override fun onError(errorCode: Int, message: String?) {
        PangleAdHelper.reportError(this, errorCode, message)
    }

    override fun requestAd() {
        PAGInterstitialAd.loadAd(placementId, PAGInterstitialRequest(), this)
    }

    override fun setAd(ad: PangleAd?) {
        this.ad = ad
    }

    override fun isAdCached(): Boolean {
        // Both the base state and a held ad are needed to count as cached.
        return super.isAdCached() && getAd() != null
    }

    override fun onAdLoaded(ad: PAGInterstitialAd?) {
        if (PangleAdHelper.checkLoaded(this, ad)) {
            onAdLoaded()
        }
    }

    override fun onAdShowed() {
        onAdShown()
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun showAd(activity: Activity) {
        // A missing ad, or one that is not an interstitial, is reported as not ready instead of
        // being shown.
        val ad = getAd() as? PAGInterstitialAd
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        // The listener is attached right before show so that the shown and closed callbacks reach
        // this agent.
        ad.setAdInteractionListener(this)
        ad.show(activity)
    }
}
