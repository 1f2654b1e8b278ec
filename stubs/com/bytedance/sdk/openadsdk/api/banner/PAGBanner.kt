// Stand-ins for Pangle's banner classes: the real SDK is not available here. Loads are answered by PangleStandIn.
package com.bytedance.sdk.openadsdk.api.banner

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.PangleStandIn

class PAGBannerSize(val width: Int, val height: Int) {
    companion object {
        val BANNER_W_728_H_90 = PAGBannerSize(728, 90)
        val BANNER_W_300_H_250 = PAGBannerSize(300, 250)
        val BANNER_W_320_H_50 = PAGBannerSize(320, 50)
    }
}

class PAGBannerRequest(val size: PAGBannerSize)

interface PAGBannerAdLoadListener {
    fun onAdLoaded(ad: PAGBannerAd?)
    fun onError(errorCode: Int, message: String?)
}

/**
 * Pangle's listener also has onAdClicked; this stub has no click callback.
 */
interface PAGBannerAdInteractionListener {
    fun onAdShowed()
    fun onAdDismissed()
}

class PAGBannerAd(placement: PangleStandIn.Placement, size: PAGBannerSize) : PangleAd(placement) {
    private var listener: PAGBannerAdInteractionListener? = null

    /** Tells the listener it was shown once it is attached. */
    val bannerView: View = object : View(PangleStandIn.context) {
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            listener?.onAdShowed()
        }
    }.apply {
        val density = resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
    }

    fun setAdInteractionListener(listener: PAGBannerAdInteractionListener?) {
        this.listener = listener
    }

    fun destroy() {
        listener = null
        (bannerView.parent as? ViewGroup)?.removeView(bannerView)
    }

    companion object {
        fun loadAd(placementId: String, request: PAGBannerRequest, listener: PAGBannerAdLoadListener) =
            PangleStandIn.load(placementId, { PAGBannerAd(it, request.size) }, listener::onAdLoaded, listener::onError)
    }
}
