package io.appmetrica.analytics.billingv4.impl

import io.appmetrica.analytics.billinginterface.internal.BillingInfo
import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager
import io.appmetrica.analytics.coreutils.internal.time.SystemTimeProvider

object BillingInfoUpdater {

    /**
     * Syncs [billingInfos] with what we have in [billingInfoManager]
     * When SKU is in [skuHistory] sets [BillingInfo.sendTime] to the current time.
     * When not gets it from [BillingInfoManager] and assigns.
     * */
    @JvmStatic
    fun updateSendTimes(
        billingInfos: Map<String, BillingInfo>,
        skuHistory: Map<String, BillingInfo>,
        type: String?,
        billingInfoManager: BillingInfoManager
    ) {
        // One timestamp for the whole batch, so every SKU found in skuHistory gets the same send
        // time.
        val now = SystemTimeProvider().currentTimeMillis()

        for (billingInfo in billingInfos.values) {
            if (skuHistory.containsKey(billingInfo.sku)) {
                billingInfo.sendTime = now
            } else {
                // A SKU not in skuHistory keeps its stored send time. With no stored entry, its
                // sendTime stays as received.
                val oldData = billingInfoManager.get(billingInfo.sku)
                if (oldData != null) {
                    billingInfo.sendTime = oldData.sendTime
                }
            }
        }

        // Persisted only after all send times are set. The entries are changed in place, so the
        // caller's map holds the new times.
        billingInfoManager.update(billingInfos)

        // record info that we validated in-app
        if (!billingInfoManager.isFirstInappCheckOccurred() && "inapp" == type) {
            billingInfoManager.markFirstInappCheckOccurred()
        }
    }
}
