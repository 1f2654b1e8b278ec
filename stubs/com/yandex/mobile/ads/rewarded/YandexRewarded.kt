// Stand-ins for Yandex's rewarded classes: the real SDK is not available here. Loads are answered by YandexStandIn.
package com.yandex.mobile.ads.rewarded

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.YandexStandIn

class Reward

interface RewardedAdLoadListener {
    fun onAdLoaded(ad: RewardedAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

interface RewardedAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(error: AdError)
    fun onAdDismissed()
    fun onAdImpression(data: ImpressionData?)
    fun onRewarded(reward: Reward)
}

/** Showing plays the ad through at once: shown, its impression, the reward, then dismissed. */
class RewardedAd(private val unit: YandexStandIn.AdUnit) {
    private var listener: RewardedAdEventListener? = null

    fun setAdEventListener(listener: RewardedAdEventListener?) {
        this.listener = listener
    }

    /**
     * The activity is ignored and nothing is displayed, and the reward carries no amount or type,
     * unlike the SDK, which shows the ad over that activity.
     */
    fun show(activity: Activity) = YandexStandIn.main {
        listener?.onAdShown()
        listener?.onAdImpression(ImpressionData(unit.impression))
        listener?.onRewarded(Reward())
        listener?.onAdDismissed()
    }
}

class RewardedAdLoader(context: Context) {
    private var listener: RewardedAdLoadListener? = null

    fun setAdLoadListener(listener: RewardedAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) = YandexStandIn.load(configuration.adUnitId,
        { listener?.onAdLoaded(RewardedAd(it)) }, { listener?.onAdFailedToLoad(it) })
}
