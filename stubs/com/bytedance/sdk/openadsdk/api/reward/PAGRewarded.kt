// Stand-ins for Pangle's rewarded classes: the real SDK is not available here. Loads are answered by PangleStandIn.
package com.bytedance.sdk.openadsdk.api.reward

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.PangleStandIn

class PAGRewardedRequest

class PAGRewardItem

interface PAGRewardedAdLoadListener {
    fun onAdLoaded(ad: PAGRewardedAd?)
    fun onError(errorCode: Int, errorMessage: String)
}

interface PAGRewardedAdInteractionListener {
    fun onAdShowed()
    fun onAdDismissed()
    fun onUserEarnedReward(item: PAGRewardItem?)
    fun onUserEarnedRewardFail(errorCode: Int, errorMsg: String)
}

/** Showing plays the ad through at once: shown, the reward earned, then dismissed. */
class PAGRewardedAd(placement: PangleStandIn.Placement) : PangleAd(placement) {
    private var listener: PAGRewardedAdInteractionListener? = null

    fun setAdInteractionListener(listener: PAGRewardedAdInteractionListener?) {
        this.listener = listener
    }

    /**
     * The activity is ignored here and the reward never fails, unlike the real ad, which shows
     * from the activity.
     */
    fun show(activity: Activity) = PangleStandIn.main {
        listener?.onAdShowed()
        listener?.onUserEarnedReward(PAGRewardItem())
        listener?.onAdDismissed()
    }

    companion object {
        fun loadAd(placementId: String, request: PAGRewardedRequest, listener: PAGRewardedAdLoadListener) =
            PangleStandIn.load(placementId, ::PAGRewardedAd, listener::onAdLoaded, listener::onError)
    }
}
