/*
 * Walks once through each adapter and the billing module under Robolectric and prints labelled
 * lines (M, P, Y, B) of what came back, without asserting anything. run calls mintegral, pangle,
 * yandex and billing in that order. Each one registers its own units in the SDK registries before
 * it builds units or agents. Host drives the bids, notices, loads and shows, running the main
 * looper each time, and returns the events heard.
 */
package com.velvovik.host

import android.location.Location
import android.util.Size
import com.bytedance.sdk.openadsdk.api.PangleStandIn
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MintegralStandIn
import com.velvovik.adapters.mintegral.MintegralBiddingUnit
import com.velvovik.adapters.pangle.PangleBiddingUnit
import com.velvovik.adapters.yandex.YandexBannerAgent
import com.velvovik.adapters.yandex.YandexInterstitialAgent
import com.velvovik.adapters.yandex.YandexNativeBannerAgent
import com.velvovik.adapters.yandex.YandexRewardedAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import com.yandex.mobile.ads.common.YandexStandIn
import com.yandex.mobile.ads.nativeads.NativeAdAssets
import com.yandex.mobile.ads.nativeads.NativeAdMedia
import io.appmetrica.analytics.billinginterface.internal.BillingInfo
import io.appmetrica.analytics.billinginterface.internal.ProductType
import io.appmetrica.analytics.billinginterface.internal.config.BillingConfig
import io.appmetrica.analytics.billinginterface.internal.library.UtilsProvider
import io.appmetrica.analytics.billingv4.impl.BillingInfoRequestHandler
import io.appmetrica.analytics.billingv4.impl.BillingUpdateAction
import io.appmetrica.analytics.billingv4.impl.ThrottlingUpdatePolicy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The start: plays the mediation SDK and the analytics core around the adapters and the billing module, runs each
 * job and prints what came back. Run it with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        mintegral()
        pangle()
        yandex()
        billing()
    }

    private fun mintegral() {
        // The campaign's title and description are what MintegralNativeAdContent copies as
        // headline and body when the native agent loads.
        MintegralStandIn.units["mtg"] = MintegralStandIn.AdUnit("1.25", campaign = Campaign("Mintegral app", "Play now"))
        MintegralStandIn.units["mtg-bad-price"] = MintegralStandIn.AdUnit("n/a")
        // The bid writes its token into this ids object, and the line below prints it.
        val ids = MBridgeIds("placement", "mtg")
        val unit = MintegralBiddingUnit(1, MediationInfo(), ids, null)
        println("M1 bid: ${Host.bid(unit)}, ${unit.bid?.currency}, token ${ids.bidToken}")
        println("M1 unknown unit: ${Host.bid(MintegralBiddingUnit(1, MediationInfo(), MBridgeIds("p", "nope"), null))}")
        println("M1 bad price: ${Host.bid(MintegralBiddingUnit(1, MediationInfo(), MBridgeIds("p", "mtg-bad-price"), null))}")
        // Per MintegralTest, the repeated win is answered with a "Notice already send" warning.
        println("M2 win: ${Host.notice(unit, true)}, again: ${Host.notice(unit, true)}")
        // Before EXPIRED_DELAY_MILLIS has passed, a loss keeps the bid, so the unit should still
        // report the ad as cached.
        println("M2 loss before expiry: ${Host.notice(unit, false)}, still cached: ${unit.isAdCached()}")
        // Moving the Robolectric clock past the expiry delay is what lets the next loss clear the
        // bid and reach the ad unit.
        ShadowSystemClock.advanceBy(Duration.ofMillis(BiddingUnit.EXPIRED_DELAY_MILLIS))
        println("M2 loss after expiry: ${Host.notice(unit, false, reason = 2)}, notices ${MintegralStandIn.units["mtg"]!!.notices}")

        // A banner size with type 1 makes a banner agent, type 1 without one makes a full-screen
        // agent, 2 makes rewarded and 4 makes native. The pairs match MintegralTest.
        for ((type, size) in listOf(1 to BannerSize(320, 50), 1 to null, 2 to null, 4 to null)) {
            // Each unit gets its own MBridgeIds, because the bid writes its token there and the
            // agent loads by ids.bidToken.
            val typeIds = MBridgeIds("placement", "mtg")
            val typeUnit = MintegralBiddingUnit(type, MediationInfo(), typeIds, size)
            Host.bid(typeUnit)
            // The win comes before initAgent, and the show before the load is expected to print
            // "not ready".
            Host.notice(typeUnit, true)
            val agent = typeUnit.initAgent()
            val name = agent.javaClass.simpleName
            println("M3 $name before load: ${Host.show(agent)}")
            println("M3 $name load: ${Host.load(agent)}")
            // Banner-type agents are checked by the class of the view they built. The others are
            // shown.
            if (agent is MediationBannerAgent) println("M3 $name view: ${agent.view?.javaClass?.simpleName}")
            else println("M3 $name show: ${Host.show(agent)}")
        }
    }

    private fun pangle() {
        PangleStandIn.context = Host.context
        PangleStandIn.placements["pangle"] = PangleStandIn.Placement(mapOf("price" to 2.5, "tag_id" to "tag-7"), title = "Pangle app")
        PangleStandIn.placements["pangle-no-bidding"] = PangleStandIn.Placement()
        PangleStandIn.placements["pangle-no-fill"] = PangleStandIn.Placement(errorCode = 20001)
        // 1 or 8 is 9, which PangleTest maps to the rewarded agent.
        for (type in listOf(1, 1 or 8, 2, 4)) {
            val unit = PangleBiddingUnit(type, MediationInfo(), "pangle")
            val bid = Host.bid(unit)
            val agent = unit.initAgent()
            val name = agent.javaClass.simpleName
            println("P1 $name bid: $bid, creative ${agent.creativeIdentifier}")
            if (agent is MediationBannerAgent) println("P3 $name view: ${agent.view != null}")
            else println("P3 $name show: ${Host.show(agent)}")
            // The win and the loss should both answer null. The third notice comes after the loss
            // and is answered with "Bid client is null".
            println("P2 $name win: ${Host.notice(unit, true)}, loss: ${Host.notice(unit, false, 103, "Facebook")}, " +
                "after: ${Host.notice(unit, false)}")
        }
        println("P2 notices: ${PangleStandIn.placements["pangle"]!!.notices}")
        // "pangle-unknown" is never registered, so this bid runs against a missing placement.
        for (placement in listOf("pangle-no-bidding", "pangle-no-fill", "pangle-unknown")) {
            println("P1 $placement: ${Host.bid(PangleBiddingUnit(2, MediationInfo(), placement))}")
        }
    }

    private fun yandex() {
        // This is set globally before any Yandex request is built, so every load below carries it.
        CAS.targetingOptions.apply {
            age = 30
            gender = 2
            location = Location("gps")
            keywords = setOf("games")
        }
        val revenue = """{"revenueUSD":0.02}"""
        YandexStandIn.units["yandex"] = YandexStandIn.AdUnit(impression = revenue,
            assets = NativeAdAssets(title = "Yandex app", body = "Install", callToAction = "Open"))
        YandexStandIn.units["yandex-video"] = YandexStandIn.AdUnit(assets = NativeAdAssets(title = "Video", media = NativeAdMedia(1.5f)))
        YandexStandIn.units["yandex-no-fill"] = YandexStandIn.AdUnit(errorCode = 4)

        // The banner's printed request values show the targeting entries that YandexTest checks.
        val banner = YandexBannerAgent("yandex").apply { size = Size(320, 50) }
        println("Y1 banner: ${Host.load(banner)}, request ${banner.view?.request?.values}")
        println("Y1 no fill: ${Host.load(YandexBannerAgent("yandex-no-fill"))}")
        val interstitial = YandexInterstitialAgent("yandex")
        println("Y2 interstitial: ${Host.load(interstitial)}, show: ${Host.show(interstitial)}")
        println("Y2 no fill: ${Host.load(YandexInterstitialAgent("yandex-no-fill"))}")
        val rewarded = YandexRewardedAgent("yandex")
        println("Y3 rewarded: ${Host.load(rewarded)}, show: ${Host.show(rewarded)}")
        val native = YandexNativeBannerAgent("yandex").apply { size = Size(300, 250) }
        println("Y4 native: ${Host.load(native)}, view ${native.view?.javaClass?.simpleName}")
        // Per YandexTest, the video unit is expected to fail as unfit for display, with a retry
        // delay of 10000.
        println("Y4 video in 320x50: ${Host.load(YandexNativeBannerAgent("yandex-video"))}")
    }

    private fun billing() {
        // The purchase times are set relative to the wall clock, so their ages are known when the
        // policy runs.
        val now = System.currentTimeMillis()
        val utils = UtilsProvider()
        val infos = mapOf(
            "coins" to BillingInfo(ProductType.INAPP, "coins", "t1", now - 1000, 0),
            "old" to BillingInfo(ProductType.INAPP, "old", "t2", now - 10_000_000, 0),
            "vip" to BillingInfo(ProductType.SUBS, "vip", "t3", now - 1000, 0)
        )
        // BillingConfig takes the send frequency, then the first-collection max age, both in
        // seconds. At 3600 s, "coins" at 1 s old qualifies and "old" at 10000 s does not. "vip", a
        // subscription never sent, qualifies too, so {coins, vip} is expected by the rules
        // BillingTest checks.
        val toSend = ThrottlingUpdatePolicy().getBillingInfoToUpdate(BillingConfig(86400, 3600), infos, utils.getBillingInfoManager())
        println("B1 to send: ${toSend.keys}")
        // The same map is passed as all infos and as the sent ones, so only coins and vip are
        // stored. Both get a new send time, and the "inapp" handler marks the first in-app check.
        BillingUpdateAction(BillingInfoRequestHandler("inapp", utils), toSend, toSend)()
        val manager = utils.getBillingInfoManager()
        println("B2 stored: ${toSend.keys.map { "$it sent ${manager.get(it)?.sendTime}" }}, first in-app check ${manager.isFirstInappCheckOccurred()}")
        // Now that the first check is marked, coins (same token, stored) and vip (sent moments
        // ago, under 86400 s) are skipped. "old" was never stored, so it should be the only key
        // printed.
        println("B1 to send next: ${ThrottlingUpdatePolicy().getBillingInfoToUpdate(BillingConfig(86400, 3600), infos, manager).keys}")
    }
}
