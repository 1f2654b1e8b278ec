// Stand-ins for Pangle's interstitial classes: the real SDK is not available here. Loads are answered by PangleStandIn.
package com.bytedance.sdk.openadsdk.api.interstitial

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.PangleStandIn

class PAGInterstitialRequest

interface PAGInterstitialAdLoadListener {
    fun onAdLoaded(ad: PAGInterstitialAd?)
    fun onError(errorCode: Int, message: String?)
}

interface PAGInterstitialAdInteractionListener {
    fun onAdShowed()
    fun onAdDismissed()
}

/** Showing plays the ad through at once: shown, then dismissed. */
class PAGInterstitialAd(placement: PangleStandIn.Placement) : PangleAd(placement) {
    private var listener: PAGInterstitialAdInteractionListener? = null

    fun setAdInteractionListener(listener: PAGInterstitialAdInteractionListener?) {
        this.listener = listener
    }

    /**
     * The activity is ignored here and no screen opens, unlike the real ad, which shows full
     * screen from it.
     */
    fun show(activity: Activity) = PangleStandIn.main {
        listener?.onAdShowed()
        listener?.onAdDismissed()
    }

    companion object {
        fun loadAd(placementId: String, request: PAGInterstitialRequest, listener: PAGInterstitialAdLoadListener) =
            PangleStandIn.load(placementId, ::PAGInterstitialAd, listener::onAdLoaded, listener::onError)
    }
}
