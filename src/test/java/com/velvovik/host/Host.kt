package com.velvovik.host

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the mediation SDK does around the adapters, for the example and the tests: each call runs the main looper
 * until the adapters' answers are in and returns the events heard.
 */
object Host {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs main-looper work, including tasks posted up to 1 s ahead, so delayed answers arrive
     * before the call returns.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun bid(unit: BiddingUnit, floor: Double = 0.0) = mutableListOf<String>().also {
        // The listener is set before the request, so events fired during requestBid are caught.
        unit.setListener(it::add)
        unit.requestBid(BidRequest(context, floor))
        idle()
    }

    /** The unit's answer to the auction's notice. */
    fun notice(unit: BiddingUnit, won: Boolean, reason: Int = 0, network: String = "AdMob"): JSONObject? {
        var answer: JSONObject? = null
        // The answer is kept only if the unit calls back within sendNotice. Otherwise the result
        // is null.
        unit.sendNotice(AuctionNotice(won, 1.5, network, reason) { answer = it })
        return answer
    }

    fun listen(agent: MediationAgent) = mutableListOf<String>().also {
        // A context already set on the agent is kept.
        agent.context = agent.context ?: context
        agent.setListener(it::add)
    }

    fun load(agent: MediationAgent) = listen(agent).also {
        agent.beginRequest()
        idle()
    }

    fun show(agent: MediationAgent) = listen(agent).also {
        // Each show gets a freshly set-up Activity.
        agent.showAd(activity())
        idle()
    }
}
