/*
 * Adapts a Yandex NativeAd to the mediation native content model. The constructor copies the
 * assets into the shared content fields. The create methods supply a MediaView and a feedback
 * ImageView when the assets call for them. trackView wraps the CAS native view in a NativeAdView
 * and binds each asset view to the ad. destroy detaches the event listener and drops the ad, after
 * which trackView throws.
 */
package com.velvovik.adapters.yandex

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import kotlin.math.roundToInt

internal class YandexNativeAdContent(
    ad: NativeAd, context: Context
) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    override fun createMediaContentView(context: Context): View? {
        // A MediaView is created for video or for a still image, so image-only ads also render
        // through it.
        if (hasVideoContent || mediaImage != null) {
            return MediaView(context)
        }
        return null
    }

    override fun createAdChoicesContentView(context: Context): View? {
        val assets = nativeAd?.adAssets ?: return null
        if (!assets.isFeedbackAvailable) return null
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        val scale = context.resources.displayMetrics.density
        // The feedback icon is 15 by 20 scaled by display density; at density 2.0 that gives 30 by
        // 40 pixels.
        view.layoutParams = FrameLayout.LayoutParams(
            (scale * 15).roundToInt(),
            (scale * 20).roundToInt()
        )
        return view
    }

    override fun destroy() {
        nativeAd?.setNativeAdEventListener(null)
        nativeAd = null
    }

    @Throws(NativeAdException::class)
    override fun trackView(view: CASNativeView) {
        val ad = nativeAd ?: throw UnsupportedOperationException()

        val nativeAdView = NativeAdView(view.context)
        insertContainer(nativeAdView, view)
        val builder = NativeAdViewBinder.Builder(nativeAdView)
            .setIconView(view.iconView)
            .setTitleView(view.headlineView)
            .setDomainView(view.storeView)
            .setCallToActionView(view.callToActionView)
            .setPriceView(view.priceView)
            .setSponsoredView(view.advertiserView)
            .setAgeView(view.adLabelView)

        // The media and feedback views are read as the first child of their containers, where the
        // create methods above place them, and they are bound only when they have the expected
        // type.
        val mediaView = view.mediaView?.getChildAt(0)
        if (mediaView is MediaView) {
            builder.setMediaView(mediaView)
        }

        val feedback = view.adChoicesView?.getChildAt(0)
        if (feedback is ImageView) {
            builder.setFeedbackView(feedback)
        }

        view.bodyView?.let { bodyView ->
            if (bodyView.text == ad.adAssets.warning) {
                builder.setWarningView(bodyView)
            } else {
                builder.setBodyView(bodyView)
            }
        }

        builder.setReviewCountView(view.reviewCountView)

        ad.bindNativeAd(builder.build())
        nativeAdView.visibility = View.VISIBLE
    }

    init {
        val assets = ad.adAssets
        headline = assets.title
        advertiser = assets.sponsored
        store = assets.domain
        adLabel = assets.age
        callToAction = assets.callToAction
        price = assets.price
        body = assets.warning ?: assets.body
        assets.icon?.let { icon = BitmapDrawable(context.resources, it.bitmap) }

        val image = assets.image
        if (image != null) mediaImage = BitmapDrawable(context.resources, image.bitmap)

        // Set video content
        val media = assets.media
        if (media != null) {
            hasVideoContent = true

            // Calculate required height by aspect ratio and width
            mediaContentAspectRatio = media.aspectRatio
            // Height is derived for a width of 300, so an aspect ratio of 1.5 requires 200.
            mediaContentHeightRequired = (300f / mediaContentAspectRatio).roundToInt()
        } else {
            mediaContentHeightRequired = 0
            hasVideoContent = false
            mediaImage?.let {
                // Image-only ads take the ratio from the bitmap size, so 640 by 320 gives 2.0,
                // while the required height stays 0.
                mediaContentAspectRatio = it.intrinsicWidth / it.intrinsicHeight.toFloat()
            }
            hasMediaContent = mediaImage != null
        }

        starRating = assets.rating?.toDouble()
        reviewCount = assets.reviewCount
    }
}
