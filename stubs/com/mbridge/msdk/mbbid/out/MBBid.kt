// Stand-ins for Mintegral's bidding classes: the real SDK is not available here. Bids are answered from
// MintegralStandIn's table on the main looper.
package com.mbridge.msdk.mbbid.out

import android.content.Context
import com.mbridge.msdk.out.MintegralStandIn
import java.util.UUID

class BannerBidRequestParams(val placementId: String, val unitId: String, val floor: String?, val width: Int, val height: Int)

interface BidListennning {
    fun onFailed(error: String?)
    fun onSuccessed(response: BidResponsed?)
}

class BidLossCode private constructor(val reason: String) {
    companion object {
        fun bidPriceNotHighest() = BidLossCode("price not highest")
        fun bidTimeOut() = BidLossCode("timeout")
    }
}

class BidResponsed(
    private val unit: MintegralStandIn.AdUnit,
    val price: String,
    val bidToken: String?,
    val bidId: String,
    val cur: String
) {
    fun sendWinNotice(context: Context?) {
        unit.notices.add("win")
    }

    fun sendLossNotice(context: Context?, code: BidLossCode) {
        unit.notices.add("loss: ${code.reason}")
    }
}

class BidManager(placementId: String, private val unitId: String, floor: String?) {
    private var listener: BidListennning? = null

    constructor(params: BannerBidRequestParams) : this(params.placementId, params.unitId, params.floor)

    fun setBidListener(listener: BidListennning) {
        this.listener = listener
    }

    /**
     * Only the unit id is used: the placement id and floor are dropped here, while Mintegral sends
     * both with its bid request.
     */
    fun bid() = MintegralStandIn.main {
        val unit = MintegralStandIn.units[unitId]
        when {
            unit == null -> listener?.onFailed("EXCEPTION_UNIT_NOT_FOUND")
            unit.error != null -> listener?.onFailed(unit.error)
            else -> listener?.onSuccessed(BidResponsed(unit, unit.price,
                if (unit.withToken) MintegralStandIn.issueToken(unitId) else null, UUID.randomUUID().toString(), "USD"))
        }
    }
}
