// Stand-ins for Yandex's banner classes: the real SDK is not available here. Loads are answered by YandexStandIn.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.view.View
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.YandexStandIn

class BannerAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        fun inlineSize(context: Context, width: Int, height: Int) = BannerAdSize(width, height)
    }
}

/**
 * Yandex's listener also has onAdClicked, and this stub never calls the two application callbacks.
 */
interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onImpression(data: ImpressionData?)
    fun onLeftApplication()
    fun onReturnedToApplication()
}

/** A loaded banner makes its impression at once. */
class BannerAdView(context: Context) : View(context) {
    private var adUnitId: String? = null
    private var listener: BannerAdEventListener? = null
    var adSize: BannerAdSize? = null
        private set
    var request: AdRequest? = null
        private set

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdSize(adSize: BannerAdSize) {
        this.adSize = adSize
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        this.request = request
        YandexStandIn.load(adUnitId, {
            listener?.onAdLoaded()
            // Yandex reports the impression once the banner shows on screen, not straight after
            // loading as here.
            listener?.onImpression(ImpressionData(it.impression))
        }, { listener?.onAdFailedToLoad(it) })
    }

    fun destroy() {
        listener = null
        request = null
    }
}
