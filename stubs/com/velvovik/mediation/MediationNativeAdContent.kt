// Stand-in for the mediation SDK's native ad content and its native layout: the host is not available here.
package com.velvovik.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.nativead.CASNativeView

abstract class MediationNativeAdContent {
    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var advertiser: String? = null
    var store: String? = null
    var adLabel: String? = null
    var price: String? = null
    var iconUri: Uri? = null
    var icon: Drawable? = null
    var mediaImage: Drawable? = null
    var hasVideoContent = false
    var hasMediaContent = false
    var mediaContentHeightRequired = 0
    var mediaContentAspectRatio = 0f
    var starRating: Double? = null
    var reviewCount: String? = null

    open fun createAdChoicesContentView(context: Context): View? = null

    open fun createMediaContentView(context: Context): View? = null

    open fun destroy() {}

    open fun trackView(view: CASNativeView) {}

    /**
     * Fills the host's native layout from the fields and the two create methods, then tracks it. The agent hears
     * loaded once the caller has stored the view, or a failure at once when tracking throws.
     */
    fun loadAdToView(agent: MediationBannerAgent, size: Size): View? {
        val context = agent.context
        val view = CASNativeView(context)
        view.headlineView.text = headline
        view.bodyView.text = body
        view.callToActionView.text = callToAction
        view.advertiserView.text = advertiser
        view.storeView.text = store
        view.adLabelView.text = adLabel
        view.priceView.text = price
        view.reviewCountView.text = reviewCount
        if (icon != null) view.iconView.setImageDrawable(icon) else view.iconView.setImageURI(iconUri)
        createMediaContentView(context)?.let { view.mediaView.addView(it) }
        createAdChoicesContentView(context)?.let { view.adChoicesView.addView(it) }
        view.layoutParams = layoutFor(context, size)
        try {
            trackView(view)
        } catch (e: Exception) {
            agent.onAdFailedToLoad(e.toString(), 0)
            return null
        }
        CASHandler.post(agent::onAdLoaded)
        return view
    }

    /** Puts [container] between the native view and its children. */
    fun insertContainer(container: ViewGroup, view: CASNativeView) {
        while (view.childCount > 0) {
            val child = view.getChildAt(0)
            view.removeViewAt(0)
            container.addView(child)
        }
        view.addView(container)
    }
}
