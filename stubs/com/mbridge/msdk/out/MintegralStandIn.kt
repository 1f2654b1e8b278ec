// Stand-in for Mintegral's ad service: the real SDK and its servers are not available here. The host fills the
// table of units; bids issue tokens that the ad handlers redeem, and answers arrive on the main looper.
package com.mbridge.msdk.out

import android.os.Handler
import android.os.Looper
import java.util.UUID

object MintegralStandIn {

    /**
     * One unit: the price it bids, whether its bid carries a token, the error message its bids fail with, and
     * its creative. Notices sent for its bids are written to [notices].
     */
    class AdUnit(
        val price: String,
        val withToken: Boolean = true,
        val error: String? = null,
        val campaign: Campaign = Campaign(null, null)
    ) {
        val notices = mutableListOf<String>()
    }

    val units = HashMap<String, AdUnit>()
    private val tokens = HashMap<String, String>()

    fun issueToken(unitId: String) = UUID.randomUUID().toString().also { tokens[it] = unitId }

    /** A token loads its own unit once. */
    fun redeemToken(unitId: String, token: String) = if (tokens.remove(token) == unitId) units[unitId] else null

    fun main(task: () -> Unit) {
        Handler(Looper.getMainLooper()).post(task)
    }
}
