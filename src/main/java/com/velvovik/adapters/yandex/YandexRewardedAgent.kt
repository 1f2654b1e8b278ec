/*
 * Rewarded-ad agent for Yandex inside CAS mediation; it acts as both the load listener and the
 * event listener. requestAd switches to the main thread, where onRequestMainThread creates a
 * loader and starts loading. onAdLoaded stores the ad, and isAdCached and showAd both depend on
 * that stored ad. At show time the event listener is attached, and dismissal, reward, impression
 * and show failures are mapped to MediationAgent callbacks. disposeAd clears both the ad and the
 * loader.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

internal class YandexRewardedAgent(placement: String) : MediationAgent(placement),
    RewardedAdEventListener, RewardedAdLoadListener {

    private var loader: RewardedAdLoader? = null
    private var ad: RewardedAd? = null

    init {
        waitForPayments = true
        showWithoutNetwork = false
    }

    override fun requestAd() = requestMainThread()

    /**
     * Each request creates a new loader, which replaces any previous one, and the configuration
     * reflects the targeting options current at this moment.
     */
    override fun onRequestMainThread() {
        val loader = RewardedAdLoader(context)
        loader.setAdLoadListener(this)
        loader.loadAd(YandexAdapterUtils.createRequestConfiguration(placementId))
        this.loader = loader
    }

    override fun onAdLoaded(ad: RewardedAd) {
        this.ad = ad
        onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        YandexAdapterUtils.reportLoadError(this, error)
    }

    /**
     * Both the base cache state and a stored ad are required, so this returns false after
     * disposeAd.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && ad != null
    }

    override fun showAd(activity: Activity) {
        val ad = ad
        // With no loaded ad, the agent reports not-ready rather than attempting to show.
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        // The listener is attached only here, so dismissal, reward and impression callbacks arrive
        // only for an ad that was shown.
        ad.setAdEventListener(this)
        ad.show(activity)
    }

    override fun onAdFailedToShow(error: AdError) {
        onAdFailedToShow(Exception(error.description))
    }

    override fun onAdImpression(data: ImpressionData?) {
        YandexAdapterUtils.reportRevenue(this, data)
    }

    override fun onAdDismissed() { onAdClosed() }

    /**
     * The reward's amount and type are ignored; any reward counts as completion.
     */
    override fun onRewarded(reward: Reward) { onAdCompleted() }

    override fun disposeAd() {
        super.disposeAd()
        ad = null
        loader = null
    }
}
