// Stand-ins for Yandex's native ad classes: the real SDK is not available here. Loads are answered by YandexStandIn.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.TargetingBuilder
import com.yandex.mobile.ads.common.YandexStandIn

class NativeAdImage(val bitmap: Bitmap)

/** A video's media; its height is its width divided by [aspectRatio]. */
class NativeAdMedia(val aspectRatio: Float)

class NativeAdAssets(
    val title: String? = null,
    val body: String? = null,
    val warning: String? = null,
    val sponsored: String? = null,
    val domain: String? = null,
    val age: String? = null,
    val callToAction: String? = null,
    val price: String? = null,
    val icon: NativeAdImage? = null,
    val image: NativeAdImage? = null,
    val media: NativeAdMedia? = null,
    val rating: Float? = null,
    val reviewCount: String? = null,
    val isFeedbackAvailable: Boolean = false
)

class NativeAdException(message: String) : Exception(message)

class MediaView(context: Context) : FrameLayout(context)

class NativeAdView(context: Context) : FrameLayout(context)

/** The asset views of one native ad view, by asset name. */
class NativeAdViewBinder(val nativeAdView: NativeAdView, val views: Map<String, View>) {
    class Builder(private val nativeAdView: NativeAdView) {
        private val views = HashMap<String, View>()

        private fun put(name: String, view: View?) = apply { if (view != null) views[name] = view }

        fun setIconView(view: ImageView?) = put("icon", view)
        fun setTitleView(view: TextView?) = put("title", view)
        fun setDomainView(view: TextView?) = put("domain", view)
        fun setCallToActionView(view: TextView?) = put("callToAction", view)
        fun setPriceView(view: TextView?) = put("price", view)
        fun setSponsoredView(view: TextView?) = put("sponsored", view)
        fun setAgeView(view: TextView?) = put("age", view)
        fun setMediaView(view: MediaView?) = put("media", view)
        fun setFeedbackView(view: ImageView?) = put("feedback", view)
        fun setWarningView(view: TextView?) = put("warning", view)
        fun setBodyView(view: TextView?) = put("body", view)
        fun setReviewCountView(view: TextView?) = put("reviewCount", view)
        fun build() = NativeAdViewBinder(nativeAdView, views)
    }
}

interface NativeAdEventListener {
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(data: ImpressionData?)
}

interface NativeAdLoadListener {
    fun onAdLoaded(ad: NativeAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

/** Binding needs a title view, and a media view for video; a bound ad makes its impression at once. */
class NativeAd(private val unit: YandexStandIn.AdUnit) {
    val adAssets get() = unit.assets
    private var listener: NativeAdEventListener? = null

    fun setNativeAdEventListener(listener: NativeAdEventListener?) {
        this.listener = listener
    }

    /**
     * The bound views are never filled or made clickable, unlike the SDK, which puts the ad's
     * title, icon and other assets into them and reports clicks that leave the app.
     */
    fun bindNativeAd(binder: NativeAdViewBinder) {
        if (binder.views["title"] == null) throw NativeAdException("No title view")
        if (adAssets.media != null && binder.views["media"] == null) throw NativeAdException("No media view for video")
        listener?.onImpression(ImpressionData(unit.impression))
    }
}

class NativeAdRequestConfiguration(val adUnitId: String, val values: Map<String, Any>) {
    class Builder(private val adUnitId: String) : TargetingBuilder() {
        fun setShouldLoadImagesAutomatically(load: Boolean) = apply { values["loadImages"] = load }

        fun build() = NativeAdRequestConfiguration(adUnitId, values)
    }
}

class NativeAdLoader(context: Context) {
    private var listener: NativeAdLoadListener? = null

    fun setNativeAdLoadListener(listener: NativeAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: NativeAdRequestConfiguration) = YandexStandIn.load(configuration.adUnitId,
        { listener?.onAdLoaded(NativeAd(it)) }, { listener?.onAdFailedToLoad(it) })
}
