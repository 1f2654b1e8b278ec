// Stand-ins for Yandex's common ad classes and its ad service: the real SDK and its servers are not available here.
// The host fills YandexStandIn's table of ad units; each load is answered from it on the main looper.
package com.yandex.mobile.ads.common

import android.location.Location
import android.os.Handler
import android.os.Looper
import com.yandex.mobile.ads.nativeads.NativeAdAssets

object YandexStandIn {

    /** One ad unit: its load error code (0 fills), the raw data of its impressions and its native assets. */
    class AdUnit(val errorCode: Int = 0, val impression: String = "", val assets: NativeAdAssets = NativeAdAssets())

    val units = HashMap<String, AdUnit>()

    fun main(task: () -> Unit) {
        Handler(Looper.getMainLooper()).post(task)
    }

    fun load(adUnitId: String?, onLoaded: (AdUnit) -> Unit, onError: (AdRequestError) -> Unit) = main {
        val unit = units[adUnitId]
        when {
            unit == null -> onError(AdRequestError(2, "Invalid ad unit id: $adUnitId"))
            unit.errorCode != 0 -> onError(AdRequestError(unit.errorCode, "Load failed"))
            else -> onLoaded(unit)
        }
    }
}

/** Stand-in part: the targeting that each request builder collects, by name. */
open class TargetingBuilder {
    val values = HashMap<String, Any>()

    /**
     * These setters return nothing, so calls cannot be chained as with the SDK's builders, whose
     * setters return the builder.
     */
    fun setAge(age: String) {
        values["age"] = age
    }

    fun setGender(gender: String) {
        values["gender"] = gender
    }

    fun setLocation(location: Location) {
        values["location"] = location
    }

    fun setParameters(parameters: Map<String, String>) {
        values["parameters"] = parameters
    }
}

class AdRequest(val values: Map<String, Any>) {
    class Builder : TargetingBuilder() {
        fun setContextTags(contextTags: List<String>) {
            values["contextTags"] = contextTags
        }

        fun build() = AdRequest(values)
    }
}

class AdRequestConfiguration(val adUnitId: String, val values: Map<String, Any>) {
    class Builder(private val adUnitId: String) : TargetingBuilder() {
        fun build() = AdRequestConfiguration(adUnitId, values)
    }
}

class AdRequestError(val code: Int, val description: String)

class AdError(val description: String)

class ImpressionData(val rawData: String)
