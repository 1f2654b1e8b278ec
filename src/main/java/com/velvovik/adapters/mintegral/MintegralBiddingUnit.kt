/*
 * Turns a Mintegral header-bidding request into the mediation BiddingUnit lifecycle. bid() builds
 * a BidManager, using banner parameters when a banner size is given, and registers this unit as
 * its listener. The SDK's onSuccessed and onFailed callbacks are reposted through CASHandler to
 * handleResponse. That method either reports a failure, or keeps the BidResponsed, writes its
 * token into the shared MBridgeIds and publishes a BidResponse. sendNotice later uses the kept
 * response to send one win notice, or a loss notice once the bid has expired. initAgent hands the
 * same MBridgeIds instance, which carries the token, to the agent it creates.
 */
package com.velvovik.adapters.mintegral

import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import org.json.JSONObject

internal class MintegralBiddingUnit(
    type: Int,
    data: MediationInfo,
    private val ids: MBridgeIds,
    private val bannerSize: BannerSize?
) : BiddingUnit(type, data, ids.unitId), BidListennning {

    /**
     * Kept until disposeBid clears it; isAdCached and the win and loss notices depend on it.
     */
    private var bidResponse: BidResponsed? = null
    private var context: Context? = null
    /**
     * Set on each bid and cleared by the first win notice or by an expired loss, so a bid gets at
     * most one win notice.
     */
    private var noticePending = false

    private fun postResult(response: BidResponsed?, error: String?) {
        // Handles the result in a task posted through CASHandler rather than directly inside the
        // SDK callback.
        CASHandler.post {
            handleResponse(response, error)
        }
    }

    private fun handleResponse(response: BidResponsed?, error: String?) {
        // Both onFailed and an empty onSuccessed arrive here; the latter carries "Loaded empty
        // bid", which matches no known string in MintegralErrors and so becomes code 0 with that
        // text.
        if (response == null) {
            MintegralErrors.toBiddingError(error).also {
                onRequestFailed(it.message, it.code, -1)
            }
            return
        }

        // The SDK gives the price as a string: "1.25" parses to 1.25, while "" or "abc" gives null
        // and the bid is rejected with a loss notice.
        val price = response.price.toDoubleOrNull()
        if (price == null) {
            response.sendLossNotice(context, BidLossCode.bidPriceNotHighest())
            onBidRequestFailed("Price is empty or not Double: ${response.price}")
            return
        }
        val token = response.bidToken
        if (token == null) {
            response.sendLossNotice(context, BidLossCode.bidPriceNotHighest())
            onBidRequestFailed("AdMarkup is empty with price: $price")
            return
        }
        // Stored on the shared ids so that agents built from them in initAgent see the token.
        ids.bidToken = token

        bid = BidResponse(
            bidId = response.bidId,
            currency = response.cur,
            price = price,
            adMarkup = token
        )
        bidResponse = response
        // The expiry timer starts only after a valid bid has been stored.
        setExpiredDelay()
        onRequestSuccess()
    }

    override fun onFailed(error: String?) {
        postResult(null, error)
    }

    override fun onSuccessed(response: BidResponsed?) {
        postResult(response, "Loaded empty bid")
    }

    override fun bid(request: BidRequest) {
        // Clears the previous bid's token before a new request so it is not reused.
        ids.bidToken = ""
        noticePending = true
        context = request.context.applicationContext
        // Only a positive floor is sent; zero or below sends null.
        val floor = if (request.floor > 0.0) request.floorStr else null
        val manager = if (bannerSize != null) {
            BidManager(BannerBidRequestParams(
                ids.placementId, ids.unitId, floor, bannerSize.width, bannerSize.height
            ))
        } else {
            BidManager(
                ids.placementId, ids.unitId, floor
            )
        }
        manager.setBidListener(this)
        manager.bid()
    }

    override fun disposeBid() {
        super.disposeBid()
        bidResponse = null
    }

    override fun initAgent(): MediationAgent {
        return when(type) {
            // Type 1 becomes a banner when a size was given, otherwise an interstitial.
            1 -> {
                if (bannerSize != null) MintegralBannerAgent(ids, bannerSize)
                else MintegralInterstitialAgent(ids)
            }
            2 -> MintegralRewardedAgent(ids)
            4 -> MintegralNativeAgent(ids)
            else -> throw NotImplementedError()
        }
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && bidResponse != null
    }

    override fun sendNotice(notice: AuctionNotice) {
        if (notice.isWon) {
            if (noticePending) {
                noticePending = false
                val response = bidResponse
                if (response != null) {
                    response.sendWinNotice(context)
                    notice.response(null)
                } else {
                    notice.response(JSONObject().put("error", "Bid is null"))
                }
            } else {
                notice.response(JSONObject().put("warning", "Notice already send"))
            }
        } else {
            // A loss is acted on only when isExpired is true; otherwise only an empty response is
            // sent and the bid is kept. Reason 2 sends the timeout loss code, and any other reason
            // sends price-not-highest.
            if (isExpired) {
                noticePending = false
                val lossCode = if (notice.reason == 2) {
                    BidLossCode.bidTimeOut()
                } else {
                    BidLossCode.bidPriceNotHighest()
                }
                bidResponse?.sendLossNotice(context, lossCode)
                disposeAd()
            }
            notice.response(null)
        }
    }
}
