// Stand-in for the analytics core's update policy interface: the core is not available here.
package io.appmetrica.analytics.billinginterface.internal.update

import io.appmetrica.analytics.billinginterface.internal.BillingInfo
import io.appmetrica.analytics.billinginterface.internal.config.BillingConfig
import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager

interface UpdatePolicy {
    fun getBillingInfoToUpdate(
        config: BillingConfig,
        billingInfos: Map<String, BillingInfo>,
        billingInfoManager: BillingInfoManager
    ): Map<String, BillingInfo>
}
