package io.appmetrica.analytics.billingv4.impl

import io.appmetrica.analytics.billinginterface.internal.library.UtilsProvider

/**
 * Handles the billing info of one product type, "inapp" or "subs". The core's utilities give the store that its
 * update actions write to.
 */
internal class BillingInfoRequestHandler(
    val type: String,
    val utilsProvider: UtilsProvider
)
