/*
 * Checks ThrottlingUpdatePolicy's choice of purchases to send and BillingUpdateAction's writes to
 * the store. A fixed clock makes every age exact.
 */
package io.appmetrica.analytics.billingv4.impl

import io.appmetrica.analytics.billinginterface.internal.BillingInfo
import io.appmetrica.analytics.billinginterface.internal.ProductType.INAPP
import io.appmetrica.analytics.billinginterface.internal.ProductType.SUBS
import io.appmetrica.analytics.billinginterface.internal.config.BillingConfig
import io.appmetrica.analytics.billinginterface.internal.library.UtilsProvider
import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager
import io.appmetrica.analytics.coreutils.internal.time.SystemTimeProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BillingTest {
    private val now = 1_000_000_000L
    /**
     * Every age in the tests below is measured against this fixed now.
     */
    private val clock = object : SystemTimeProvider() {
        override fun currentTimeMillis() = now
    }
    /**
     * Both values are in seconds and are compared with millisecond offsets, so the age limit of 10
     * s is 10_000 ms and the frequency of 100 s is 100_000 ms.
     */
    private val config = BillingConfig(sendFrequencySeconds = 100, firstCollectingInappMaxAgeSeconds = 10)
    private val manager = BillingInfoManager()

    private fun toSend(vararg infos: BillingInfo) =
        ThrottlingUpdatePolicy(clock).getBillingInfoToUpdate(config, infos.associateBy { it.sku }, manager).keys

    @Test
    fun picksPurchasesToSend() {
        // Before the first in-app check, an in-app purchase is sent only if its age is 10_000 ms
        // or less, so the limit is inclusive and 10_001 ms is left out. A subscription with no
        // stored record is sent regardless of its age.
        assertEquals(setOf("young", "vip"), toSend(BillingInfo(INAPP, "young", "t", now - 10_000, 0),
            BillingInfo(INAPP, "old", "t", now - 10_001, 0), BillingInfo(SUBS, "vip", "t", 0, 0)))

        manager.update(listOf(BillingInfo(INAPP, "coins", "t", 0, now), BillingInfo(INAPP, "gems", "t", 0, now),
            BillingInfo(SUBS, "due", "t", 0, now - 100_000), BillingInfo(SUBS, "recent", "t", 0, now - 99_999))
            .associateBy { it.sku })
        // After this mark, in-app purchases are no longer chosen by age but by whether a stored
        // record with the same token exists.
        manager.markFirstInappCheckOccurred()
        // "new" has no record and "gems" has a changed token, so both go. "coins" is unchanged.
        // "due" was sent exactly 100 s ago and goes, while "recent" at 99_999 ms stays.
        assertEquals(setOf("new", "gems", "due"), toSend(BillingInfo(INAPP, "new", "t", 0, 0),
            BillingInfo(INAPP, "coins", "t", 0, 0), BillingInfo(INAPP, "gems", "changed", 0, 0),
            BillingInfo(SUBS, "due", "t", 0, 0), BillingInfo(SUBS, "recent", "t", 0, 0)))
    }

    @Test
    fun updateSetsSendTimesAndMarksInappCheck() {
        val utils = UtilsProvider()
        utils.getBillingInfoManager().update(mapOf("kept" to BillingInfo(INAPP, "kept", "t", 0, 42)))
        val infos = listOf(BillingInfo(INAPP, "sent", "t", 0, 0), BillingInfo(INAPP, "kept", "t", 0, 0),
            BillingInfo(INAPP, "unknown", "t", 0, 7)).associateBy { it.sku }
        val before = System.currentTimeMillis()

        // Only "sent" gets a fresh send time. The "subs" handler leaves the first in-app check
        // unmarked, and the "inapp" call with nothing sent still marks it.
        BillingUpdateAction(BillingInfoRequestHandler("subs", utils), infos, mapOf("sent" to infos["sent"]!!))()
        assertFalse(utils.getBillingInfoManager().isFirstInappCheckOccurred())
        BillingUpdateAction(BillingInfoRequestHandler("inapp", utils), infos, emptyMap())()

        val stored = utils.getBillingInfoManager()
        assertTrue(stored.get("sent")!!.sendTime >= before)
        // "kept" takes the send time already in the store, 42, over the 0 it was given. "unknown"
        // has no stored record and keeps its own 7.
        assertEquals(42L, stored.get("kept")!!.sendTime)
        assertEquals(7L, stored.get("unknown")!!.sendTime)
        assertTrue(stored.isFirstInappCheckOccurred())
    }
}
