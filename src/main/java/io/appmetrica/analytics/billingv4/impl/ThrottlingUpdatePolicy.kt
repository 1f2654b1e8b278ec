package io.appmetrica.analytics.billingv4.impl

import io.appmetrica.analytics.billinginterface.internal.BillingInfo
import io.appmetrica.analytics.billinginterface.internal.ProductType
import io.appmetrica.analytics.billinginterface.internal.config.BillingConfig
import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager
import io.appmetrica.analytics.billinginterface.internal.update.UpdatePolicy
import io.appmetrica.analytics.coreutils.internal.time.SystemTimeProvider
import java.util.concurrent.TimeUnit

/**
 * The clock can be injected and defaults to the system time.
 */
internal class ThrottlingUpdatePolicy constructor(
    private val timeProvider : SystemTimeProvider = SystemTimeProvider()
): UpdatePolicy {

    /**
     * Computes which BillingInfo to update based on configuration and Play Billing API
     * @param config Largely controls the behaviour and frequency of data collection and sending arguments
     * @param billingInfos A list of all available billing info objects available in the Play Store
     * @param billingInfoManager Provides access to local Billing Info cache
     * @return Map<String, BillingInfo> which are available for update
     * */
    override fun getBillingInfoToUpdate(config: BillingConfig, billingInfos: Map<String, BillingInfo>, billingInfoManager: BillingInfoManager): Map<String, BillingInfo> {
        val freshBillingInfos = mutableMapOf<String, BillingInfo>()

        for ((sku, receivedBillingInfo) in billingInfos) {

            // Is inapp product?
            val now = timeProvider.currentTimeMillis()
            // Until the first in-app check is recorded, in-app purchases are judged by age alone
            // and the stored token is ignored.
            val isFreshInAppPurchase = (receivedBillingInfo.type == ProductType.INAPP) && !billingInfoManager.isFirstInappCheckOccurred()

            // A known purchase is updated only when its token changed
            // or, for a subscription, when the send frequency was exceeded
            val shouldUpdateSku =
                if (isFreshInAppPurchase){
                    // did we already exceeded the time limit for collecting fresh inapp data?
                    now - receivedBillingInfo.purchaseTime <= TimeUnit.SECONDS.toMillis(config.firstCollectingInappMaxAgeSeconds)
                } else {
                    val knownBillingInfo = billingInfoManager.get(receivedBillingInfo.sku)

                    // An unknown SKU or a changed token always updates. An unchanged in-app
                    // purchase is never resent.
                    knownBillingInfo == null ||
                            knownBillingInfo.purchaseToken != receivedBillingInfo.purchaseToken ||
                            (receivedBillingInfo.type == ProductType.SUBS && // not the inapp
                                    // was sendfrequency exceeded?
                                    (now - knownBillingInfo.sendTime) >= TimeUnit.SECONDS.toMillis(config.sendFrequencySeconds))
                }

            if (shouldUpdateSku) {
                freshBillingInfos[sku] = receivedBillingInfo
            }
        }

        // Uses the same keys as billingInfos. It is empty when nothing qualifies.
        return freshBillingInfos
    }
}
