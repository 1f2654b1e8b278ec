/*
 * Wraps a loaded PAGNativeAd as mediation native content. init copies the text, icon URI and media
 * flags once, while the ad-choices and media views are fetched from the ad data when they are
 * requested. trackView registers the CASNativeView for interaction with the given listener. After
 * destroy drops the ad, both view getters return null and trackView throws.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import kotlin.math.roundToInt

internal class PangleNativeAdContent(ad: PAGNativeAd, private val listener: PAGNativeAdInteractionListener) : MediationNativeAdContent() {

    private var nativeAd: PAGNativeAd? = ad

    init {
        val data = ad.nativeAdData
        headline = data.title
        body = data.description
        callToAction = data.buttonText
        // A missing icon or image URL leaves iconUri null.
        iconUri = data.icon?.imageUrl?.let { Uri.parse(it) }
        adLabel = null
        hasVideoContent = data.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo
        mediaContentHeightRequired = 0
        // Media is reported only when the ad data supplies a media view.
        hasMediaContent = data.mediaView != null
    }

    override fun createAdChoicesContentView(context: Context): View? {
        return nativeAd?.nativeAdData?.adLogoView?.apply {
            // The logo is sized 25x15 in density-independent units; a density of 2.0 gives 50x30
            // pixels.
            val density = context.resources.displayMetrics.density
            layoutParams = FrameLayout.LayoutParams(
                (density * 25).roundToInt(),
                (density * 15).roundToInt()
            )
        }
    }

    override fun createMediaContentView(context: Context): View? {
        return nativeAd?.nativeAdData?.mediaView
    }

    override fun destroy() {
        nativeAd = null
    }

    override fun trackView(view: CASNativeView) {
        val ad = nativeAd
        if (ad == null) {
            // Tracking after destroy fails loudly rather than registering nothing.
            throw UnsupportedOperationException()
        }
        val clickableViews = view.clickableViews
        // The first child of the media view, if any, is added to the list obtained from
        // view.clickableViews.
        view.mediaView?.getChildAt(0)?.let { clickableViews.add(it) }
        val creativeViews = ArrayList<View>()
        // The call-to-action view, when present, is the only creative view registered.
        view.callToActionView?.let { creativeViews.add(it) }
        ad.registerViewForInteraction(view, view.clickableViews, creativeViews, null, listener)
    }
}
