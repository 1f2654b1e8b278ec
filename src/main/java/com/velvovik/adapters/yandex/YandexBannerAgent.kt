/*
 * Builds and loads a Yandex inline banner on the main thread. requestAd defers to
 * requestMainThread, and onRequestMainThread then destroys any previous view, creates a
 * BannerAdView sized to the slot and starts the load with this agent as listener. Load failures
 * destroy the view and are reported through YandexAdapterUtils, while impressions report revenue.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

internal class YandexBannerAgent(
    placement: String
) : MediationBannerAgent(placement), BannerAdEventListener {

    init {
        waitForPayments = true
    }

    override var view: BannerAdView? = null

    override fun disposeAd() {
        super.disposeAd()
        // The view is passed to destroyMainThread; the onDestroyMainThread override below detaches
        // the listener and destroys a BannerAdView target.
        destroyMainThread(view)
        view = null
    }

    override fun onRequestMainThread() {
        view?.also { view ->
            try {
                view.setBannerAdEventListener(null)
                view.destroy()
            } catch (th: Throwable) {
                // A failing destroy of the old view is only logged, so the new request still goes
                // ahead.
                warning("Destroy view: $th")
            }
        }
        view = null

        val newAdView = BannerAdView(context).apply {
            visibility = View.VISIBLE
        }
        // The visibility just set is read back, and if it did not stick the request throws instead
        // of loading into a hidden view.
        if (newAdView.visibility != View.VISIBLE) {
            throw Error("Ad blocked by OS")
        }
        this.view = newAdView
        newAdView.setAdUnitId(placementId)
        newAdView.setAdSize(BannerAdSize.inlineSize(context, size.width, size.height))
        newAdView.setBannerAdEventListener(this)
        newAdView.layoutParams = createAdaptiveLayout()
        newAdView.loadAd(YandexAdapterUtils.createAdRequest())
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is BannerAdView) {
            target.setBannerAdEventListener(null)
            target.destroy()
        }
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        destroyMainThread(view)
        view = null
        YandexAdapterUtils.reportLoadError(this, error)
    }

    override fun onImpression(data: ImpressionData?) {
        YandexAdapterUtils.reportRevenue(this, data)
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun requestAd() {
        requestMainThread()
    }
}
