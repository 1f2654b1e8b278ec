/*
 * Checks PangleBiddingUnit and its agents: the bid and chosen agent class for each ad type,
 * auction notices forwarded to the placement, drawing and showing, how the winner and reason are
 * mapped on loss, ignoring the result of a replaced agent, and the load-error code table. The
 * constructor registers placements by id in PangleStandIn.placements: "pangle" carries price 2.5
 * and tag "tag-7", "pangle-plain" has neither, and "pangle-no-fill" fails with code 20001. The
 * notices the units send collect in the placement field.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleStandIn
import com.velvovik.host.Host
import com.velvovik.mediation.MediationInfo
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PangleTest {
    private val placement = PangleStandIn.Placement(mapOf("price" to 2.5, "tag_id" to "tag-7"))

    init {
        PangleStandIn.context = Host.context
        PangleStandIn.placements["pangle"] = placement
        PangleStandIn.placements["pangle-plain"] = PangleStandIn.Placement()
        PangleStandIn.placements["pangle-no-fill"] = PangleStandIn.Placement(errorCode = 20001)
    }

    /**
     * Bids at once, so the returned unit already holds a loaded agent.
     */
    private fun bidUnit(type: Int) = PangleBiddingUnit(type, MediationInfo(), "pangle").also { Host.bid(it) }

    @Test
    fun bidLoadsEachTypeWithPriceAndTag() {
        // The ad type picks the agent class: 1 gives banner, 9 gives rewarded, 2 gives
        // interstitial and 4 gives native. The agent's creative identifier comes from the
        // placement's "tag_id".
        val agents = mapOf(1 to PangleBannerAgent::class, 9 to PangleRewardedAgent::class,
            2 to PangleInterstitialAgent::class, 4 to PangleNativeAgent::class)
        for ((type, agentClass) in agents) {
            val unit = PangleBiddingUnit(type, MediationInfo(), "pangle")
            assertEquals(listOf("bid 2.5"), Host.bid(unit))
            assertSame(agentClass.java, unit.agent.javaClass)
            assertEquals("tag-7", unit.agent.creativeIdentifier)
        }
        // A placement without price data fails as not bidding (6). A load error of 20001 fails as
        // no fill (3).
        assertEquals(listOf("failed: Not bidding placement (6), delay -1"),
            Host.bid(PangleBiddingUnit(2, MediationInfo(), "pangle-plain")))
        assertEquals(listOf("failed: Load failed (3), delay -1"),
            Host.bid(PangleBiddingUnit(1, MediationInfo(), "pangle-no-fill")))
    }

    @Test
    fun noticesReachTheAd() {
        val unit = bidUnit(2)
        assertNull(Host.notice(unit, true))
        // The price sent is the 1.5 that Host.notice passes. Reason 103 goes out as 102 and
        // "Facebook" as "fan".
        assertNull(Host.notice(unit, false, 103, "Facebook"))
        assertEquals(listOf("win 1.5", "loss 1.5 102 fan"), placement.notices)
        // Once a loss has been sent, a further notice is answered with an error, not sent.
        assertEquals("Bid client is null", Host.notice(unit, false)!!.getString("error"))
    }

    @Test
    fun adsShowAndDraw() {
        assertEquals(listOf("shown", "completed", "closed"), Host.show(bidUnit(9).agent))
        assertEquals(listOf("shown", "closed"), Host.show(bidUnit(2).agent))
        assertTrue((bidUnit(1).agent as PangleBannerAgent).view != null)
        assertTrue((bidUnit(4).agent as PangleNativeAgent).view is CASNativeView)
        // Only the native agent's click registration reaches the placement here, because these
        // units were never sent a win or a loss.
        assertEquals(listOf("registered 1 clickable, 1 creative"), placement.notices)
    }

    @Test
    fun lossSendsWinnerAndReasonAsMapped() {
        // Each pair shows how the winner name is shortened. Reasons 100, 2 and 102 pass through,
        // but MyTarget's reason 5 goes out as 1.
        for ((network, reason) in listOf("AdMob" to 100, "IronSource" to 2, "AppLovin" to 102, "MyTarget" to 5)) {
            Host.notice(bidUnit(2), false, reason, network)
        }
        assertEquals(listOf("loss 1.5 100 admob", "loss 1.5 2 is", "loss 1.5 102 applovin", "loss 1.5 1 mytarget"),
            placement.notices)
    }

    @Test
    fun resultOfReplacedAgentIsIgnored() {
        val unit = bidUnit(2)
        val replaced = unit.agent
        // Bidding again replaces the unit's agent. A late onLoaded from the old agent must add no
        // event.
        val events = Host.bid(unit)
        unit.onLoaded(replaced)
        assertEquals(listOf("bid 2.5"), events)
    }

    @Test
    fun loadErrorsMapToCodes() {
        val agent = PangleInterstitialAgent("x")
        // Keys are Pangle load codes and values are the expected mediation error codes. 40035 and
        // 110 fall to 0, for example.
        val codes = mapOf(-2 to 2, 10000 to 0, -11 to 1001, 601 to 2, -16 to 3, 20001 to 3, 40000 to 6, 40034 to 6,
            -10 to 6, -3 to 6, 101 to 6, 109 to 6, 40035 to 0, 110 to 0)
        for ((code, expected) in codes) {
            agent.handleLoadError(code, "m")
            assertEquals("code $code", expected, agent.errorCode)
        }
        // The message keeps the given text and appends the code of the last error, here 110.
        assertEquals("m Code: 110", agent.errorMessage)
        // A reported success with no ad instance counts as a failure.
        assertFalse(agent.handleLoadResult(null))
        assertEquals("Loaded but instance is lost", agent.errorMessage)
    }
}
