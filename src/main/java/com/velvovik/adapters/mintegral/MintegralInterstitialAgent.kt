package com.velvovik.adapters.mintegral

import android.app.Activity
import android.content.Context
import com.mbridge.msdk.out.MBAdListener
import com.mbridge.msdk.out.MBBidAdHandler
import com.mbridge.msdk.out.MBridgeIds
import com.velvovik.mediation.MediationAgent

/**
 * Full-screen Mintegral agent. It loads the bid that MintegralBiddingUnit won, by the token stored
 * in ids.bidToken, and holds the handler until disposeAd.
 */
internal open class MintegralInterstitialAgent(
    private val ids: MBridgeIds
) : MediationAgent(ids.unitId), MBAdListener {

    private var handler: MBBidAdHandler? = null

    override fun requestAd() {
        // Each request builds a new handler in place of the earlier one. The bid it loads is the
        // token the auction stored in ids.
        handler = loadWonBid(context, ids)
    }

    override fun disposeAd() {
        super.disposeAd()
        handler = null
    }

    /**
     * Ready only while the handler still holds a loaded bid. Showing uses it up.
     */
    override fun isAdCached(): Boolean {
        // Both must hold. A null handler, before a request or after disposeAd, counts as not
        // cached.
        return super.isAdCached() && handler?.isBidReady() == true
    }

    override fun showAd(activity: Activity) {
        // A local copy, so the check and showFromBid act on the same handler.
        val handler = handler
        // With no handler or no ready bid, showing reports not ready instead. The tests expect
        // "not ready" before any load.
        if (handler == null || !handler.isBidReady()) {
            onAdNotReadyToShow()
            return
        }
        handler.showFromBid()
    }

    override fun onLoadSuccess(ids: MBridgeIds) {
        onAdLoaded()
    }

    override fun onLoadFail(ids: MBridgeIds, message: String) {
        reportMintegralLoadError(message)
    }

    override fun onAdShow(ids: MBridgeIds) {
        onAdShown()
    }

    override fun onAdClose(ids: MBridgeIds, completeView: Boolean) {
        onAdClosed()
    }
}

/**
 * Loads the bid whose token MintegralBiddingUnit stored in ids.bidToken; this listener hears the
 * result.
 */
internal fun MBAdListener.loadWonBid(context: Context, ids: MBridgeIds) =
    MBBidAdHandler(context, ids).also {
        // The listener is attached before the load starts, so no result is missed.
        it.listener = this
        it.loadFromBid(ids.bidToken)
    }

/**
 * Load failures are mapped as bid failures are, by MintegralErrors.
 */
internal fun MediationAgent.reportMintegralLoadError(message: String) {
    // Code and message come from the bid error mapping. For example, "campaign load no ad" gives
    // code 3 "No Fill".
    MintegralErrors.toBiddingError(message).also {
        onAdFailedToLoad(it.message, it.code)
    }
}
