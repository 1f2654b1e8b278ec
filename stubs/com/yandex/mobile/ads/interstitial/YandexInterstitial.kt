// Stand-ins for Yandex's interstitial classes: the real SDK is not available here. The loader loads through
// InterstitialLoadController, answered by YandexStandIn.
package com.yandex.mobile.ads.interstitial

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.YandexStandIn
import com.yandex.mobile.ads.impl.AdLoadingPhasesManager
import com.yandex.mobile.ads.impl.AdShowApiController
import com.yandex.mobile.ads.impl.AdShowApiControllerFactory
import com.yandex.mobile.ads.impl.InterstitialAdData
import com.yandex.mobile.ads.impl.InterstitialLoadCallback
import com.yandex.mobile.ads.impl.InterstitialLoadController
import com.yandex.mobile.ads.impl.RequestError

interface InterstitialAdLoadListener {
    fun onAdLoaded(ad: InterstitialAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

interface InterstitialAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(error: AdError)
    fun onAdDismissed()
    fun onAdImpression(data: ImpressionData?)
}

/** Showing plays the ad through at once: shown, its impression, then dismissed. */
class InterstitialAd(private val controller: AdShowApiController) {
    private var listener: InterstitialAdEventListener? = null

    fun setAdEventListener(listener: InterstitialAdEventListener?) {
        this.listener = listener
    }

    /**
     * The activity is ignored and nothing is displayed, unlike the SDK, which opens the ad full
     * screen over that activity.
     */
    fun show(activity: Activity) = YandexStandIn.main {
        listener?.onAdShown()
        listener?.onAdImpression(ImpressionData(controller.data.impression))
        listener?.onAdDismissed()
    }
}

class InterstitialAdLoader(private val context: Context) {
    private var listener: InterstitialAdLoadListener? = null

    fun setAdLoadListener(listener: InterstitialAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) {
        val controller = InterstitialLoadController(context, AdLoadingPhasesManager(), AdShowApiControllerFactory())
        controller.setAdUnitId(configuration.adUnitId)
        controller.setLoadListener(object : InterstitialLoadCallback {
            override fun onAdLoaded(controller: AdShowApiController) {
                listener?.onAdLoaded(InterstitialAd(controller))
            }

            override fun onAdFailedToLoad(error: RequestError) {
                listener?.onAdFailedToLoad(AdRequestError(error.code, error.description))
            }
        })
        YandexStandIn.load(configuration.adUnitId, { controller.onAdLoaded(InterstitialAdData(it.impression)) },
            { controller.onAdFailedToLoad(RequestError(it.code, it.description, null, null)) })
    }
}
