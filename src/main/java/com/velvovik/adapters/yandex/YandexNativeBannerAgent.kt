/*
 * Loads a Yandex native ad and renders it as a banner. onRequestMainThread builds a request with
 * automatic image loading and the global CAS targeting, and a NativeAdLoader then reports back to
 * this agent. A loaded ad gets this agent as its event listener and is turned into
 * YandexNativeAdContent. The content is rejected when its media needs more height than the slot,
 * and otherwise rendered into view.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

internal class YandexNativeBannerAgent(
    placement: String
) : MediationBannerAgent(placement), NativeAdLoadListener, NativeAdEventListener {

    init {
        waitForPayments = true
    }

    override var view: View? = null

    private var nativeContent: YandexNativeAdContent? = null
    private var loader: NativeAdLoader? = null

    override fun disposeAd() {
        super.disposeAd()
        // Destroying the content detaches the ad's event listener before the references are
        // dropped.
        nativeContent?.destroy()
        nativeContent = null
        loader = null
        view = null
    }

    override fun onRequestMainThread() {
        val requestConfiguration = NativeAdRequestConfiguration
            .Builder(placementId).setShouldLoadImagesAutomatically(true)
        CAS.targetingOptions.run {
            // Age is sent only when positive; a gender other than the two known constants, and a
            // null location, are left out of the request.
            if (age > 0) {
                requestConfiguration.setAge(age.toString())
            }
            if (gender == TargetingOptions.GENDER_MALE) {
                requestConfiguration.setGender("male")
            } else if (gender == TargetingOptions.GENDER_FEMALE) {
                requestConfiguration.setGender("female")
            }
            location?.let(requestConfiguration::setLocation)
        }
        loader = NativeAdLoader(context).also {
            it.setNativeAdLoadListener(this)
            it.loadAd(requestConfiguration.build())
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        YandexAdapterUtils.reportLoadError(this, error)
    }

    override fun onAdLoaded(ad: NativeAd) {
        ad.setNativeAdEventListener(this)
        val adContext = context
        CASHandler.main(10) {
            val nativeContent = YandexNativeAdContent(ad, adContext)
            // For video, the required height is 300 divided by the aspect ratio, so a 1.5 ratio
            // needs 200 and fails in a slot 50 high; image-only content requires 0 and passes
            // here.
            if (nativeContent.mediaContentHeightRequired > size.height) {
                onAdFailedToLoad(
                    "An ad has been loaded that does not meet the requirements for display",
                    0,
                    10000
                )
            } else {
                view = nativeContent.loadAdToView(this, size)
                if (view != null) {
                    // Content is kept only once a view was produced, so disposeAd destroys only
                    // rendered content.
                    this.nativeContent = nativeContent
                }
            }
        }
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun onImpression(data: ImpressionData?) {
        YandexAdapterUtils.reportRevenue(this, data)
    }
}
