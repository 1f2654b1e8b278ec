/*
 * Builds Yandex ad requests from the global CAS targeting options, and turns Yandex load errors
 * and impression data into MediationAgent callbacks. Both request builders copy age only when
 * positive, gender only for the two known constants, and location only when set, then attach the
 * same adapter parameters. Only the AdRequest variant also passes keywords as context tags. The
 * object keeps no state, and each call reads CAS.targetingOptions again.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import org.json.JSONObject

internal object YandexAdapterUtils {

    /**
     * Returns a new map on each call, so no builder shares a mutable instance with another; it
     * reports the adapter name, the adapter version and the CAS SDK version.
     */
    private fun createCommonParameters(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("adapter_network_name", "cas")
            put("adapter_version", "26.2.0.1")
            put("adapter_network_sdk_version", CAS.getSDKVersion())
        }
    }

    /**
     * The request configuration is bound to placementId. For example, age 0 is skipped and age 25
     * becomes "25"; any gender value other than the two constants leaves gender unset.
     */
    fun createRequestConfiguration(placementId: String): AdRequestConfiguration {
        val builder = AdRequestConfiguration.Builder(placementId)
        val info = CAS.targetingOptions
        if (info.age > 0)
            builder.setAge(info.age.toString())
        if (info.gender == TargetingOptions.GENDER_MALE)
            builder.setGender("male")
        else if (info.gender == TargetingOptions.GENDER_FEMALE)
            builder.setGender("female")
        val location = info.location
        if (location != null)
            builder.setLocation(location)
        builder.setParameters(createCommonParameters())
        return builder.build()
    }

    fun createAdRequest(): AdRequest {
        val builder = AdRequest.Builder()
        val info = CAS.targetingOptions
        if (info.age > 0)
            builder.setAge(info.age.toString())
        if (info.gender == TargetingOptions.GENDER_MALE)
            builder.setGender("male")
        else if (info.gender == TargetingOptions.GENDER_FEMALE)
            builder.setGender("female")
        val location = info.location
        if (location != null)
            builder.setLocation(location)
        // A null or empty keyword collection leaves context tags unset, so only the AdRequest path
        // can carry them.
        val keywords = info.keywords
        if (keywords != null && keywords.isNotEmpty()) {
            builder.setContextTags(keywords.toList())
        }
        builder.setParameters(createCommonParameters())
        return builder.build()
    }

    // Maps Yandex request error codes to CAS loading error codes
    fun reportLoadError(agent: MediationAgent, error: AdRequestError) {
        // Code 2 keeps the Yandex description alongside CAS code 6; codes 3 and 4 report only a
        // CAS code (2 and 3); any other code passes the description with 0.
        when (error.code) {
            2 -> agent.onAdFailedToLoad(error.description, 6)
            3 -> agent.onAdFailedToLoad(2)
            4 -> agent.onAdFailedToLoad(3)
            else -> agent.onAdFailedToLoad(error.description, 0)
        }
    }

    /**
     * Each impression leads to exactly one onAdRevenuePaid call: it carries the parsed revenueUSD
     * when present and uses the no-argument form otherwise. A JSON parse failure is logged through
     * warning and is not thrown.
     */
    fun reportRevenue(agent: MediationAgent, data: ImpressionData?) {
        try {
            if (data != null
                && data.rawData.isNotEmpty()) {

                val revenue = JSONObject(data.rawData)
                    .optDouble("revenueUSD")
                // optDouble gives NaN when the key is missing or not numeric, and that case falls
                // through to the no-argument report.
                if (!revenue.isNaN()) {
                    agent.onAdRevenuePaid(revenue, 0)
                    // Returning here skips the fallback call below, so revenue is never reported
                    // twice.
                    return
                }
            }
        }catch (e: Throwable) {
            agent.warning(e.toString())
        }
        agent.onAdRevenuePaid()
    }
}
