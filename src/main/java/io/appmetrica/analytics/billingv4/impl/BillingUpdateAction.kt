package io.appmetrica.analytics.billingv4.impl

import io.appmetrica.analytics.billinginterface.internal.BillingInfo

/**
 * Updates the send times of the billing info and stores it.
 * @param owner [BillingInfoRequestHandler] providing the product type and the billing info manager
 * @param billingInfos Fetched / Updated Billing Info
 * @param skuHistory SKUs whose billing info gets the current send time
 * */
internal class BillingUpdateAction(
    private val owner: BillingInfoRequestHandler,
    private val billingInfos: Map<String, BillingInfo>,
    private val skuHistory: Map<String, BillingInfo>
) : () -> Unit {

    /**
     * owner's type and billing info manager are read when the action runs, not when it is built.
     */
    override fun invoke() {
        BillingInfoUpdater.updateSendTimes(
            billingInfos = billingInfos,
            skuHistory = skuHistory,
            type = owner.type,
            billingInfoManager = owner.utilsProvider.getBillingInfoManager()
        )
    }
}
