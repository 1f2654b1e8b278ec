/*
 * Bids with Pangle by loading the ad first and reading its price from the loaded ad. bid() builds
 * an agent for the requested type, registers it and listens for its load. onLoaded ignores
 * callbacks from stale agents, rejects ads without bidding info and sets the bid from the "price"
 * entry. sendNotice reports the auction result to the ad as a PAGClientBidding and disposes the ad
 * after a loss.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject
import java.util.Locale

internal class PangleBiddingUnit(type: Int, data: MediationInfo, placementId: String)
    : BiddingUnit(type, data, placementId) {

    /**
     * Bit 8 is a flag on top of the type: type 9 means flag set with base type 1.
     */
    private val alternateAgentEnabled = (type and 8) == 8

    override fun bid(request: BidRequest) {
        // The flag bit is masked off before matching, so 9 gives a rewarded agent, 1 a banner, and
        // 10 an interstitial.
        val agent = when (type and 8.inv()) {
            1 -> if (alternateAgentEnabled) {
                PangleRewardedAgent(placementId)
            } else {
                PangleBannerAgent(placementId)
            }
            2 -> PangleInterstitialAgent(placementId)
            4 -> PangleNativeAgent(placementId)
            else -> throw NotImplementedError()
        }
        initAgentOnBidRequest(agent)
        setSelfLoadListenerFor(agent)
        agent.beginRequest()
    }

    override fun initAgent(): MediationAgent {
        // Relies on bid() having set the agent first; called earlier, the !! throws.
        return getAgent()!!
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && getAgent()?.isAdCached == true
    }

    override fun onLoaded(agent: MediationAgent) {
        // Loads from an agent replaced by a newer bid are ignored.
        if (getAgent() != agent) {
            return
        }
        val ad = (agent as? PangleAdContainer)?.getAd()
        if (ad == null) {
            agent.onAdFailedToLoad("Ad id null", 0)
            return
        }
        val info = ad.mediaExtraInfo
        if (info.isNullOrEmpty()) {
            agent.onAdFailedToLoad("Not bidding placement", 6)
            return
        }

        // A missing or non-numeric price becomes 0.0; {"price": 1.5} gives 1.5.
        setBid(BidResponse((info["price"] as? Number)?.toDouble() ?: 0.0))
        super.onLoaded(agent)
    }

    override fun sendNotice(notice: AuctionNotice) {
        val client = (getAgent() as? PangleAdContainer)?.getAd() as? PAGClientBidding
        if (client == null) {
            notice.response(JSONObject().put("error", "Bid client is null"))
            return
        }
        if (notice.isWon) {
            client.win(notice.price)
            notice.response(null)
        } else {
            // Four networks get fixed short names, and any other name is sent lowercased, so
            // "Unity" becomes "unity".
            val winner = when (notice.network) {
                "Facebook" -> "fan"
                "AdMob" -> "admob"
                "IronSource" -> "is"
                "AppLovin" -> "applovin"
                else -> notice.network.lowercase(Locale.ENGLISH)
            }
            // The reason is sent as a string; values not listed here are sent as "1".
            val reason = when (notice.reason) {
                100 -> "100"
                102 -> "102"
                2 -> "2"
                103 -> "102"
                else -> "1"
            }
            client.loss(notice.price, reason, winner)
            // A lost ad is released at once.
            disposeAd()
            notice.response(null)
        }
    }
}
