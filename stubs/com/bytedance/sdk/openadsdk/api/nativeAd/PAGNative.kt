// Stand-ins for Pangle's native classes: the real SDK is not available here. Loads are answered by PangleStandIn.
package com.bytedance.sdk.openadsdk.api.nativeAd

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.PangleStandIn

class PAGNativeRequest

interface PAGNativeAdLoadListener {
    fun onAdLoaded(ad: PAGNativeAd?)
    fun onError(errorCode: Int, errorMessage: String)
}

interface PAGNativeAdInteractionListener {
    fun onAdShowed()
    fun onAdDismissed()
}

class PAGImageItem(val imageUrl: String)

class PAGNativeAdData(placement: PangleStandIn.Placement) {
    enum class PAGNativeMediaType { PAGNativeMediaTypeImage, PAGNativeMediaTypeVideo }

    val title = placement.title
    val description: String? = null
    val buttonText: String? = null
    val icon: PAGImageItem? = null
    val mediaType = if (placement.video) PAGNativeMediaType.PAGNativeMediaTypeVideo
        else PAGNativeMediaType.PAGNativeMediaTypeImage
    val mediaView: View? = ImageView(PangleStandIn.context)
    val adLogoView: View = ImageView(PangleStandIn.context)
}

class PAGNativeAd(placement: PangleStandIn.Placement) : PangleAd(placement) {
    val nativeAdData = PAGNativeAdData(placement)

    /** Clicks on the clickable and creative views become the ad's. */
    fun registerViewForInteraction(
        container: ViewGroup,
        clickableViews: List<View>,
        creativeViews: List<View>,
        dislikeView: View?,
        listener: PAGNativeAdInteractionListener
    ) {
        // Only the view counts are recorded: no click handling is set and the listener is never
        // called, whereas Pangle reports shows and clicks to it.
        placement.notices.add("registered ${clickableViews.size} clickable, ${creativeViews.size} creative")
    }

    companion object {
        fun loadAd(placementId: String, request: PAGNativeRequest, listener: PAGNativeAdLoadListener) =
            PangleStandIn.load(placementId, ::PAGNativeAd, listener::onAdLoaded, listener::onError)
    }
}
