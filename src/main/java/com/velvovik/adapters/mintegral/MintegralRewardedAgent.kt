package com.velvovik.adapters.mintegral

import com.mbridge.msdk.out.MBridgeIds

/**
 * Loads and shows as the interstitial agent does. A fully watched ad counts as completion, reported
 * before the close.
 */
internal class MintegralRewardedAgent(ids: MBridgeIds) : MintegralInterstitialAgent(ids) {

    override fun onAdClose(ids: MBridgeIds, completeView: Boolean) {
        if (completeView) {
            // Completion is reported only for a full watch, and before the close. The expected
            // order is shown, completed, closed.
            onAdCompleted()
        }
        super.onAdClose(ids, completeView)
    }
}
