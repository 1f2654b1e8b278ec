// Stand-ins for the mediation SDK's bidding messages: the host is not available here.
package com.velvovik.mediation.bidding

import android.content.Context
import org.json.JSONObject

class BidRequest(val context: Context, val floor: Double) {
    val floorStr: String get() = floor.toString()
}

class BidResponse(
    val price: Double,
    val bidId: String? = null,
    val currency: String? = null,
    val adMarkup: String? = null
)

/** The auction's result for one unit; the unit's answer goes to [onResponse]. */
class AuctionNotice(
    val isWon: Boolean,
    val price: Double,
    val network: String,
    val reason: Int,
    private val onResponse: (JSONObject?) -> Unit
) {
    fun response(answer: JSONObject?) = onResponse(answer)
}

class BiddingError(val code: Int, val message: String)
