// Stand-in for the analytics core's billing settings: the core is not available here.
package io.appmetrica.analytics.billinginterface.internal.config

class BillingConfig(val sendFrequencySeconds: Long, val firstCollectingInappMaxAgeSeconds: Long)
