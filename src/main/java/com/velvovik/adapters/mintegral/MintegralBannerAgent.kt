package com.velvovik.adapters.mintegral

import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBAdListener
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.velvovik.mediation.MediationBannerAgent

/**
 * Mintegral banner agent. The view is made on the main thread and loads the won bid by the token
 * stored in ids.bidToken.
 */
internal class MintegralBannerAgent(
    private val ids: MBridgeIds,
    private val bannerSize: BannerSize
) : MediationBannerAgent(ids.unitId), MBAdListener {

    override var view: MBBannerView? = null

    override fun requestAd() {
        // The view is built in onRequestMainThread, because requestAd may be called off the main
        // thread.
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // A view from an earlier request is released before a new one is made.
        view?.release()
        // The listener is set before loadFromBid, so the load result always reaches onLoadSuccess
        // or onLoadFail.
        view = MBBannerView(context).also {
            it.init(bannerSize, ids.placementId, ids.unitId)
            it.setBannerAdListener(this)
            it.layoutParams = createAdaptiveLayout()
            it.loadFromBid(ids.bidToken)
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        // The view is released on the main thread in onDestroyMainThread. Clearing the field lets
        // a later request start from no view.
        destroyMainThread(view)
        view = null
    }

    override fun onDestroyMainThread(target: Any) {
        // Only a banner view is released here. Other targets get the base handling alone.
        super.onDestroyMainThread(target)
        (target as? MBBannerView)?.release()
    }

    override fun onLoadSuccess(ids: MBridgeIds) {
        onAdLoaded()
    }

    override fun onLoadFail(ids: MBridgeIds, message: String) {
        reportMintegralLoadError(message)
    }
}
