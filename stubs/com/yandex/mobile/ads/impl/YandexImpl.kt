// Stand-ins for the parts of Yandex's loading path around InterstitialLoadController: the rest of the SDK is not
// available here.
package com.yandex.mobile.ads.impl

import android.content.Context

class AdLoadingPhasesManager

class AdConfiguration

class AdConfigurationParameters(val configuration: AdConfiguration)

class ReportParameterManager

/** The interstitial as loaded: the raw data of its impression. */
class InterstitialAdData(val impression: String)

class AdShowApiController(val data: InterstitialAdData)

class AdShowApiControllerFactory {
    fun create(data: InterstitialAdData) = AdShowApiController(data)
}

/** Stand-in for the SDK's load metrics: keeps each reported result in order. */
class AdLoadingResultReporter(context: Context, phasesManager: AdLoadingPhasesManager) {
    val results = mutableListOf<String>()
    private var parameters: AdConfigurationParameters? = null
    private var parameterManager: ReportParameterManager? = null

    fun reportSuccess() {
        results.add("success")
    }

    fun reportError(description: String) {
        results.add("error: $description")
    }

    fun setConfigurationParameters(parameters: AdConfigurationParameters) {
        this.parameters = parameters
    }

    fun setReportParameterManager(manager: ReportParameterManager) {
        parameterManager = manager
    }
}

interface LoadResultListener<T> {
    fun onAdLoaded(ad: T)
    fun onAdFailedToLoad(error: RequestError)
}

interface InterstitialLoadCallback {
    fun onAdLoaded(controller: AdShowApiController)
    fun onAdFailedToLoad(error: RequestError)
}

fun interface LoadCompletionListener {
    fun onLoadFinished()
}

class RequestError(val code: Int, val description: String, val details: String?, val adUnitId: String?)
