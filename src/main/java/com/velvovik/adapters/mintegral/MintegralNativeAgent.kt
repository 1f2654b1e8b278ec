package com.velvovik.adapters.mintegral

import android.view.View
import com.mbridge.msdk.out.MBAdListener
import com.mbridge.msdk.out.MBBidAdHandler
import com.mbridge.msdk.out.MBridgeIds
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView

/**
 * Banner agent that draws the won Mintegral native ad into its own view with loadAdToView.
 */
internal class MintegralNativeAgent(
    private val ids: MBridgeIds
) : MediationBannerAgent(ids.unitId), MBAdListener {

    override var view: View? = null

    private var handler: MBBidAdHandler? = null

    override fun requestAd() {
        handler = loadWonBid(context, ids)
    }

    override fun disposeAd() {
        super.disposeAd()
        handler = null
        view = null
    }

    override fun onLoadSuccess(ids: MBridgeIds) {
        // A result that arrives after disposeAd finds no handler and draws nothing.
        val handler = handler ?: return
        // The view is built at the agent's current size, and only once the load has succeeded.
        view = MintegralNativeAdContent(handler).loadAdToView(this, size)
    }

    override fun onLoadFail(ids: MBridgeIds, message: String) {
        reportMintegralLoadError(message)
    }
}

/**
 * Copies the campaign's text once; the drawn view is registered with the handler for clicks.
 */
private class MintegralNativeAdContent(
    private val handler: MBBidAdHandler
) : MediationNativeAdContent() {

    init {
        // A null campaign leaves headline and body null.
        headline = handler.campaign?.title
        body = handler.campaign?.description
    }

    override fun trackView(view: CASNativeView) {
        // Registering the drawn view with the handler is what makes it clickable.
        handler.registerView(view)
    }
}
