// Stand-in for the analytics core's billing store: the core is not available here; this one keeps it in memory.
package io.appmetrica.analytics.billinginterface.internal.storage

import io.appmetrica.analytics.billinginterface.internal.BillingInfo

class BillingInfoManager {
    private val infos = HashMap<String, BillingInfo>()
    private var firstInappCheckOccurred = false

    fun get(sku: String): BillingInfo? = infos[sku]

    fun update(billingInfos: Map<String, BillingInfo>) = infos.putAll(billingInfos)

    fun isFirstInappCheckOccurred() = firstInappCheckOccurred

    fun markFirstInappCheckOccurred() {
        firstInappCheckOccurred = true
    }
}
