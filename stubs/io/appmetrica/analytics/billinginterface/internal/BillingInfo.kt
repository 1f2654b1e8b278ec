// Stand-in for the analytics core's billing types: the core is not available here.
package io.appmetrica.analytics.billinginterface.internal

enum class ProductType { INAPP, SUBS }

class BillingInfo(
    val type: ProductType,
    val sku: String,
    val purchaseToken: String,
    val purchaseTime: Long,
    var sendTime: Long
)
