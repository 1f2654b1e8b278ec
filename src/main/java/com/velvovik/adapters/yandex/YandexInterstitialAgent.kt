/*
 * Loads and shows a Yandex interstitial. requestAd moves to the main thread, where
 * onRequestMainThread creates an InterstitialAdLoader that reports back to this agent. A loaded ad
 * is kept and announced with onAdLoaded. showAd attaches the event listener before showing, so
 * show failures, dismissal and impressions become mediation events.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

internal class YandexInterstitialAgent(
    placement: String
) : MediationAgent(placement), InterstitialAdEventListener, InterstitialAdLoadListener {

    private var interstitialAd: InterstitialAd? = null
    /**
     * Held, together with the loaded ad, until disposeAd clears it.
     */
    private var loader: InterstitialAdLoader? = null

    init {
        waitForPayments = true
        showWithoutNetwork = false
    }

    override fun disposeAd() {
        super.disposeAd()
        interstitialAd = null
        loader = null
    }

    override fun isAdCached(): Boolean {
        // Reports cached only while a loaded ad is held; disposeAd resets it to null.
        return super.isAdCached() && interstitialAd != null
    }

    override fun onRequestMainThread() {
        loader = InterstitialAdLoader(context).also {
            it.setAdLoadListener(this)
            it.loadAd(YandexAdapterUtils.createRequestConfiguration(placementId))
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        YandexAdapterUtils.reportLoadError(this, error)
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        interstitialAd = ad
        onAdLoaded()
    }

    override fun onAdFailedToShow(error: AdError) {
        // The Yandex error description is wrapped in an Exception for the mediation show-failure
        // path.
        onAdFailedToShow(Exception(error.description))
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onAdImpression(data: ImpressionData?) {
        YandexAdapterUtils.reportRevenue(this, data)
    }

    override fun showAd(activity: Activity) {
        // With no loaded ad, onAdNotReadyToShow is reported instead of showing.
        interstitialAd?.let { ad ->
            ad.setAdEventListener(this)
            ad.show(activity)
        } ?: onAdNotReadyToShow()
    }
}
