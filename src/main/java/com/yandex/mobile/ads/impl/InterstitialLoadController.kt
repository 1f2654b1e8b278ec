/*
 * Receives interstitial load results, reports them on the calling thread, then delivers them to
 * listeners through mainHandler. On success the ad data is wrapped in a show controller from the
 * factory; on failure the error is copied with adUnitId added. Both paths notify the load listener
 * first and then the completion listener. Listeners are mutable fields read only when the posted
 * runnable runs, so a listener swapped before delivery receives the result.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialLoadController internal constructor(
    context: Context,
    adLoadingPhasesManager: AdLoadingPhasesManager,
    private val showApiControllerFactory: AdShowApiControllerFactory,
    private val mainHandler: Handler,
    private val loadingResultReporter: AdLoadingResultReporter
) : LoadResultListener<InterstitialAdData> {

    private var loadListener: InterstitialLoadCallback? = null
    private var completionListener: LoadCompletionListener? = null
    private var adUnitId: String? = null


    /**
     * Convenience constructor that posts to the main looper and builds the reporter from the same
     * context and phases manager.
     */
    constructor(
        context: Context,
        adLoadingPhasesManager: AdLoadingPhasesManager,
        adShowApiControllerFactory: AdShowApiControllerFactory
    ) : this(context, adLoadingPhasesManager, adShowApiControllerFactory, Handler(Looper.getMainLooper()), AdLoadingResultReporter(context, adLoadingPhasesManager))


    /**
     * This call and reportParameters only configure the reporter that onAdLoaded and
     * onAdFailedToLoad use later.
     */
    fun reportAdConfiguration(adConfiguration: AdConfiguration) {
        loadingResultReporter.setConfigurationParameters(AdConfigurationParameters(adConfiguration))
    }

    fun reportParameters(reportParameterManager: ReportParameterManager) {
        loadingResultReporter.setReportParameterManager(reportParameterManager)
    }

    fun setLoadListener(listener: InterstitialLoadCallback?) {
        loadListener = listener
    }

    fun setCompletionListener(listener: LoadCompletionListener) {
        completionListener = listener
    }

    /**
     * adUnitId is attached only to failure results; null is accepted and passed through as is.
     */
    fun setAdUnitId(adUnitId: String?) {
        this.adUnitId = adUnitId
    }

    /**
     * Reporting and controller creation run on the calling thread; only listener delivery is
     * posted.
     */
    override fun onAdLoaded(ad: InterstitialAdData) {
        loadingResultReporter.reportSuccess()
        val interstitial = showApiControllerFactory.create(ad)
        mainHandler.post { notifyAdLoaded(interstitial) }
    }

    /**
     * The completion listener fires after the load listener, and a null listener is simply
     * skipped.
     */
    private fun notifyAdLoaded(interstitial: AdShowApiController) {
        loadListener?.onAdLoaded(interstitial)
        completionListener?.onLoadFinished()
    }

    override fun onAdFailedToLoad(error: RequestError) {
        loadingResultReporter.reportError(error.description)
        // The error is rebuilt so that it carries this controller's adUnitId as it stands when the
        // failure arrives.
        val requestError =
            RequestError(error.code, error.description, error.details, this.adUnitId)
        mainHandler.post { notifyAdFailed(requestError) }
    }

    private fun notifyAdFailed(requestError: RequestError) {
        loadListener?.onAdFailedToLoad(requestError)
        completionListener?.onLoadFinished()
    }
}
