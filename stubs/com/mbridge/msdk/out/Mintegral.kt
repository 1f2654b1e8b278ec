// Stand-ins for Mintegral's ids, sizes and ad handlers: the real SDK is not available here. Ads load by the bid
// tokens that MintegralStandIn issued.
package com.mbridge.msdk.out

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class MBridgeIds(val placementId: String, val unitId: String) {
    var bidToken = ""
}

class BannerSize(val width: Int, val height: Int)

class Campaign(val title: String?, val description: String?)

interface MBAdListener {
    fun onLoadSuccess(ids: MBridgeIds)
    fun onLoadFail(ids: MBridgeIds, message: String)
    fun onAdShow(ids: MBridgeIds) {}
    fun onAdClose(ids: MBridgeIds, completeView: Boolean) {}
}

/** Loads one ad by its bid token; a full-screen ad plays through at once when shown. */
class MBBidAdHandler(context: Context, private val ids: MBridgeIds) {
    var listener: MBAdListener? = null
    private var unit: MintegralStandIn.AdUnit? = null
    val campaign get() = unit?.campaign

    fun loadFromBid(token: String) = MintegralStandIn.main {
        unit = MintegralStandIn.redeemToken(ids.unitId, token)
        if (unit == null) listener?.onLoadFail(ids, "Bid token is invalid or used") else listener?.onLoadSuccess(ids)
    }

    fun isBidReady() = unit != null

    fun showFromBid() = MintegralStandIn.main {
        unit = null
        listener?.onAdShow(ids)
        listener?.onAdClose(ids, true)
    }

    fun registerView(view: View) {
        unit?.notices?.add("registered ${view.javaClass.simpleName}")
    }
}

class MBBannerView(context: Context) : FrameLayout(context) {
    private var loader: MBBidAdHandler? = null

    fun init(size: BannerSize, placementId: String, unitId: String) {
        loader = MBBidAdHandler(context, MBridgeIds(placementId, unitId))
        minimumWidth = size.width
        minimumHeight = size.height
    }

    fun setBannerAdListener(listener: MBAdListener?) {
        loader?.listener = listener
    }

    fun loadFromBid(token: String) = loader?.loadFromBid(token)

    fun release() {
        loader = null
        removeAllViews()
    }
}
