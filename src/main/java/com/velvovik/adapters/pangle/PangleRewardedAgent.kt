/*
 * Wraps a Pangle rewarded ad as a mediation agent. requestAd loads it with this agent as listener,
 * and a non-null result is stored through handleLoadResult before onAdLoaded is reported. showAd
 * attaches the interaction callbacks that turn show, dismiss and reward events into mediation
 * events.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.velvovik.mediation.MediationAgent

internal class PangleRewardedAgent(
    slotId: String
) : MediationAgent(slotId), PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener, PangleAdHolder {

    override var pangleAd: PangleAd? = null

    override fun disposeAd() {
        super.disposeAd()
        pangleAd = null
    }

    override fun isAdCached(): Boolean {
        // Needs both the base cache state and a stored ad; disposeAd nulls pangleAd, so a disposed
        // agent is not reported as cached.
        return super.isAdCached() && pangleAd != null
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onAdShowed() {
        onAdShown()
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        handleLoadError(errorCode, errorMessage)
    }

    override fun onUserEarnedReward(item: PAGRewardItem?) {
        onAdCompleted()
    }

    /**
     * A failed reward is ignored, so no completion is reported for it.
     */
    override fun onUserEarnedRewardFail(errorCode: Int, errorMsg: String) {}

    override fun requestAd() {
        val request = PAGRewardedRequest()
        PAGRewardedAd.loadAd(placementId, request, this)
    }

    /**
     * If the stored ad is missing or is not a PAGRewardedAd, onAdNotReadyToShow is reported
     * instead of showing.
     */
    override fun showAd(activity: Activity) {
        (pangleAd as? PAGRewardedAd)?.let { ad ->
            ad.setAdInteractionListener(this)
            ad.show(activity)
        } ?: onAdNotReadyToShow()
    }

    override fun onAdLoaded(ad: PAGRewardedAd?) {
        if (handleLoadResult(ad)) onAdLoaded()
    }
}
