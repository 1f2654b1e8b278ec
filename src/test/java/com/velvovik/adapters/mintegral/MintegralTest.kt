/*
 * Checks MintegralBiddingUnit through Host, covering the bid, win and loss notices, loading and
 * showing the won bid for each ad type, and how Mintegral error messages map to codes. The
 * constructor registers two ad units by unit id in MintegralStandIn.units: "mtg" is priced "1.25"
 * and "mtg-bad" has a price that is not a number. Each call to unit builds a fresh
 * MintegralBiddingUnit, with type 1, no banner size and placement "p" unless the caller gives
 * other values.
 */
package com.velvovik.adapters.mintegral

import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MintegralStandIn
import com.velvovik.host.Host
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MintegralTest {
    /**
     * Both ad units are kept as fields so that tests can read the notices each one received.
     */
    private val adUnit = MintegralStandIn.AdUnit("1.25")
    private val badPrice = MintegralStandIn.AdUnit("n/a")

    /**
     * JUnit 4 makes a new instance for each test, so this block refills the registry with fresh ad
     * units, and empty notice lists, before every test.
     */
    init {
        MintegralStandIn.units["mtg"] = adUnit
        MintegralStandIn.units["mtg-bad"] = badPrice
    }

    private fun unit(type: Int = 1, size: BannerSize? = null, ids: MBridgeIds = MBridgeIds("p", "mtg")) =
        MintegralBiddingUnit(type, MediationInfo(), ids, size)

    @Test
    fun bidStoresPriceAndToken() {
        val ids = MBridgeIds("p", "mtg")
        val unit = unit(ids = ids)
        // A successful bid reports its price. It also writes a non-empty token into the given ids,
        // and that token is the bid's ad markup, which the agents later load by ids.bidToken.
        assertEquals(listOf("bid 1.25"), Host.bid(unit))
        assertEquals("USD", unit.bid!!.currency)
        assertTrue(ids.bidToken.isNotEmpty())
        assertEquals(ids.bidToken, unit.bid!!.adMarkup)
        // An unregistered unit id fails with code 6 and delay -1.
        assertEquals(listOf("failed: Can not find the unitID in dashboard (6), delay -1"),
            Host.bid(unit(ids = MBridgeIds("p", "nope"))))
        // A price that does not parse as a Double fails with code 0 and also sends that ad unit a
        // "price not highest" loss.
        assertEquals(listOf("failed: Price is empty or not Double: n/a (0), delay -1"),
            Host.bid(unit(ids = MBridgeIds("p", "mtg-bad"))))
        assertEquals(listOf("loss: price not highest"), badPrice.notices)
    }

    @Test
    fun winOnceAndLossOnlyAfterExpiry() {
        val won = unit()
        val timedOut = unit()
        val outbid = unit()
        // All three units bid on the same "mtg" ad unit, so every notice they send collects in
        // adUnit.notices.
        listOf(won, timedOut, outbid).forEach { Host.bid(it) }
        assertNull(Host.notice(won, true))
        // A second win is refused with a warning, and no second "win" reaches the ad unit.
        assertEquals("Notice already send", Host.notice(won, true)!!.getString("warning"))
        // A loss before EXPIRED_DELAY_MILLIS has passed answers null but keeps the bid and sends
        // nothing. Only the same loss after the clock moves on clears the bid and sends "loss:
        // timeout". Reason 102 arrives as "price not highest".
        assertNull(Host.notice(timedOut, false, reason = 2))
        assertNotNull(timedOut.bid)
        ShadowSystemClock.advanceBy(Duration.ofMillis(BiddingUnit.EXPIRED_DELAY_MILLIS))
        Host.notice(timedOut, false, reason = 2)
        Host.notice(outbid, false, reason = 102)
        assertNull(timedOut.bid)
        assertEquals(listOf("win", "loss: timeout", "loss: price not highest"), adUnit.notices)
    }

    @Test
    fun wonBidLoadsForEachType() {
        // Type 4 has no entry here, so its agent must be a MediationBannerAgent for the loop to
        // pass. Type 2 is the only type whose show reports completion.
        val shows = mapOf(1 to listOf("shown", "closed"), 2 to listOf("shown", "completed", "closed"))
        for ((type, size) in listOf(1 to BannerSize(320, 50), 1 to null, 2 to null, 4 to null)) {
            val unit = unit(type, size)
            Host.bid(unit)
            Host.notice(unit, true)
            val agent = unit.initAgent()
            // Showing before any load reports "not ready" instead of calling the SDK.
            assertEquals(listOf("not ready"), Host.show(agent))
            assertEquals(listOf("loaded"), Host.load(agent))
            if (agent is MediationBannerAgent) assertNotNull(agent.view) else assertEquals(shows[type], Host.show(agent))
        }
    }

    @Test
    fun errorsMapExactCodesThenSubstrings() {
        fun map(message: String?) = MintegralErrors.toBiddingError(message).let { "${it.code} ${it.message}" }
        // Exact codes are checked first. "campaign load no ad" and null both give No Fill (3). The
        // network texts match as substrings and map to 2. The lowercase "a network exception"
        // falls through to code 0 with its text kept, so the matching is case-sensitive.
        assertEquals("6 PlacementId is incorrect", map("EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT"))
        assertEquals("3 No Fill", map("campaign load no ad"))
        assertEquals("3 No Fill", map(null))
        assertEquals("2 No connection", map("x Network error,I/O exception y"))
        assertEquals("2 No connection", map("NETWORK EXCEPTION"))
        assertEquals("0 a network exception", map("a network exception"))
    }
}
