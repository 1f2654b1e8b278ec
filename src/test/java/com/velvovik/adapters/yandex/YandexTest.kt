/*
 * Checks the Yandex agents and YandexAdapterUtils: a banner with targeting and revenue,
 * interstitial and rewarded shows, a native banner that draws or rejects tall video, load-error
 * and revenue reporting, targeting left out when unset, the native content rules, and the order in
 * which InterstitialLoadController reports and calls its listeners. The constructor registers
 * units in YandexStandIn.units: "yandex" reports revenueUSD 0.02 per impression, "yandex-video"
 * has media with aspect ratio 1.5, and "yandex-no-fill" fails with code 4.
 */
package com.velvovik.adapters.yandex

import android.graphics.Bitmap
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Size
import com.cleversolutions.ads.android.CAS
import com.velvovik.host.Host
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.nativead.CASNativeView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.YandexStandIn
import com.yandex.mobile.ads.impl.AdLoadingPhasesManager
import com.yandex.mobile.ads.impl.AdLoadingResultReporter
import com.yandex.mobile.ads.impl.AdShowApiController
import com.yandex.mobile.ads.impl.AdShowApiControllerFactory
import com.yandex.mobile.ads.impl.InterstitialAdData
import com.yandex.mobile.ads.impl.InterstitialLoadCallback
import com.yandex.mobile.ads.impl.InterstitialLoadController
import com.yandex.mobile.ads.impl.RequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdAssets
import com.yandex.mobile.ads.nativeads.NativeAdImage
import com.yandex.mobile.ads.nativeads.NativeAdMedia
import com.yandex.mobile.ads.nativeads.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YandexTest {
    /**
     * The impression's revenueUSD 0.02 appears in the revenue event, followed by "(0)".
     */
    private val shownWithRevenue = listOf("shown", "revenue 0.02 (0)")

    init {
        YandexStandIn.units["yandex"] = YandexStandIn.AdUnit(impression = """{"revenueUSD":0.02}""",
            assets = NativeAdAssets(title = "Yandex app"))
        YandexStandIn.units["yandex-video"] = YandexStandIn.AdUnit(assets = NativeAdAssets(title = "Video", media = NativeAdMedia(1.5f)))
        YandexStandIn.units["yandex-no-fill"] = YandexStandIn.AdUnit(errorCode = 4)
    }

    @Test
    fun bannerLoadsWithTargetingAndReportsRevenue() {
        // Targeting is read from the global CAS.targetingOptions when the request is built, so it
        // must be set before the load.
        CAS.targetingOptions.apply { age = 30; gender = 1; location = Location("gps"); keywords = setOf("games") }
        val agent = YandexBannerAgent("yandex").apply { size = Size(300, 250) }
        // For the banner, revenue is reported after "loaded". The native banner reverses this
        // order.
        assertEquals(listOf("loaded", "revenue 0.02 (0)"), Host.load(agent))
        val view = agent.view!!
        assertEquals(250, view.adSize!!.height)
        // The request carries age as the text "30" and gender 1 as "male". Location is checked by
        // its provider, and keywords travel under "contextTags" as a list.
        assertEquals(listOf("30", "male", "gps", listOf("games")), listOf("age", "gender", "location", "contextTags")
            .map { view.request!!.values[it].let { value -> (value as? Location)?.provider ?: value } })
        // Yandex code 4 maps to No Fill (3) with a null message.
        assertEquals(listOf("failed: null (3), delay -1"), Host.load(YandexBannerAgent("yandex-no-fill")))
    }

    @Test
    fun interstitialLoadsAndShows() {
        val agent = YandexInterstitialAgent("yandex")
        assertEquals(listOf("loaded"), Host.load(agent))
        // Revenue is reported at show time, between "shown" and "closed", not during the load.
        assertEquals(shownWithRevenue + "closed", Host.show(agent))
    }

    @Test
    fun rewardedLoadsAndShows() {
        val agent = YandexRewardedAgent("yandex")
        assertEquals(listOf("loaded"), Host.load(agent))
        assertEquals(shownWithRevenue + "completed" + "closed", Host.show(agent))
    }

    @Test
    fun nativeBannerDrawsAndBindsOrRejectsTallVideo() {
        // At 300x250 the ad draws into a CASNativeView whose first child is the NativeAdView.
        val agent = YandexNativeBannerAgent("yandex").apply { size = Size(300, 250) }
        assertEquals(listOf("revenue 0.02 (0)", "loaded"), Host.load(agent))
        assertTrue((agent.view as CASNativeView).getChildAt(0) is NativeAdView)
        // With no size set, media of aspect 1.5 is rejected as unfit with code 0. Unlike the other
        // failures, it carries a retry delay of 10000.
        assertEquals(listOf("failed: An ad has been loaded that does not meet the requirements for display (0), delay 10000"),
            Host.load(YandexNativeBannerAgent("yandex-video")))
    }

    @Test
    fun loadErrorsAndRevenueAreReported() {
        val agent = YandexInterstitialAgent("x")
        val events = Host.listen(agent)
        // Yandex codes map 2 to 6 and 1 to 0, both with the description kept, while 3 maps to 2
        // and 4 to 3, both without it. Revenue data that is null or has no readable revenueUSD
        // gives "revenue unknown". Malformed JSON first adds a JSONException warning.
        for (code in listOf(2, 3, 4, 1)) YandexAdapterUtils.reportLoadError(agent, AdRequestError(code, "d"))
        for (data in listOf(null, "", "{bad", "{}")) YandexAdapterUtils.reportRevenue(agent, data?.let(::ImpressionData))
        assertEquals(listOf("failed: d (6), delay -1", "failed: null (2), delay -1", "failed: null (3), delay -1",
            "failed: d (0), delay -1", "revenue unknown", "revenue unknown"), events.take(6))
        assertTrue(events[6].startsWith("warning: org.json.JSONException"))
        assertEquals(listOf("revenue unknown", "revenue unknown"), events.drop(7))
    }

    @Test
    fun targetingIsSentOnlyWhereSet() {
        // Age 0, gender 3, no location and no keywords count as unset. Only the "parameters" entry
        // is left in both the request and the configuration.
        CAS.targetingOptions.apply { age = 0; gender = 3; location = null; keywords = emptySet() }
        assertEquals(setOf("parameters"), YandexAdapterUtils.createAdRequest().values.keys)
        assertEquals(setOf("parameters"), YandexAdapterUtils.createRequestConfiguration("x").values.keys)
    }

    @Test
    fun nativeContentRules() {
        fun content(assets: NativeAdAssets) = YandexNativeAdContent(NativeAd(YandexStandIn.AdUnit(assets = assets)), Host.context)
        // A warning asset takes the place of the body text.
        assertEquals("warning", content(NativeAdAssets(body = "body", warning = "warning")).body)
        // Media of aspect 1.5 sets a required height of 200.
        assertEquals(200, content(NativeAdAssets(media = NativeAdMedia(1.5f))).mediaContentHeightRequired)
        // A 1200x600 image gives an aspect ratio of 1200 / 600 = 2 and no required height.
        val image = content(NativeAdAssets(image = NativeAdImage(Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888))))
        assertEquals(2f, image.mediaContentAspectRatio)
        assertEquals(0, image.mediaContentHeightRequired)
        val destroyed = content(NativeAdAssets(title = "t")).apply { destroy() }
        // Once the content is destroyed, tracking a view throws rather than binding.
        assertThrows(UnsupportedOperationException::class.java) { destroyed.trackView(CASNativeView(Host.context)) }
    }

    @Test
    fun loadControllerReportsFirstThenTellsListenersInOrder() {
        val reporter = AdLoadingResultReporter(Host.context, AdLoadingPhasesManager())
        val controller = InterstitialLoadController(Host.context, AdLoadingPhasesManager(), AdShowApiControllerFactory(),
            Handler(Looper.getMainLooper()), reporter)
        val heard = mutableListOf<String>()
        // The unit id is set before the listeners, so a later failure can report "unit-1".
        controller.setAdUnitId("unit-1")
        controller.setCompletionListener { heard.add("finished") }
        controller.setLoadListener(object : InterstitialLoadCallback {
            override fun onAdLoaded(controller: AdShowApiController) {
                heard.add("loaded")
            }

            override fun onAdFailedToLoad(error: RequestError) {
                heard.add("failed ${error.adUnitId}")
            }
        })
        controller.onAdLoaded(InterstitialAdData(""))
        // The reporter records the result at once, but the listeners hear nothing until the main
        // looper runs.
        assertEquals(listOf("success"), reporter.results)
        assertTrue(heard.isEmpty())
        Host.idle()
        controller.onAdFailedToLoad(RequestError(4, "no fill", null, null))
        Host.idle()
        assertEquals(listOf("success", "error: no fill"), reporter.results)
        // Each result reaches the load listener first and then the completion listener. A failure
        // is reported with its description, "no fill".
        assertEquals(listOf("loaded", "finished", "failed unit-1", "finished"), heard)
    }
}
