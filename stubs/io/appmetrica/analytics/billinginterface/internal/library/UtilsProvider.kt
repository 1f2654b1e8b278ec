// Stand-in for the analytics core's utilities that a billing module is handed: the core is not available here.
package io.appmetrica.analytics.billinginterface.internal.library

import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager

class UtilsProvider(private val billingInfoManager: BillingInfoManager = BillingInfoManager()) {
    fun getBillingInfoManager() = billingInfoManager
}
