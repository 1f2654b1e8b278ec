package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.velvovik.mediation.MediationAgent

/**
 * Returns true only for a non-null ad, after storing it and its tag id. The receiver must
 * implement PangleAdContainer or the cast throws.
 */
internal fun MediationAgent.handleLoadResult(ad: PangleAd?): Boolean {
    if (ad == null) {
        onAdFailedToLoad("Loaded but instance is lost", 0)
        return false
    }
    creativeIdentifier = ad.getTagId()
    (this as PangleAdContainer).setAd(ad)
    return true
}

/**
 * The load result and error handlers above, as the banner and interstitial agents call them.
 */
internal object PangleAdHelper {
    fun checkLoaded(agent: MediationAgent, ad: PangleAd?) = agent.handleLoadResult(ad)

    fun reportError(agent: MediationAgent, code: Int, message: String?) =
        agent.handleLoadError(code, message.orEmpty())
}

internal fun PangleAd?.getTagId(): String? {
    return this?.getMediaExtraInfo()?.get("tag_id") as? String
}

internal fun MediationAgent.handleLoadError(errorCode: Int, errorMessage: String) {
    when (errorCode) {
        -2 -> onAdFailedToLoad(2)
        10000 -> onAdFailedToLoad("Not initialized", 0)

        -11 -> onAdFailedToLoad(errorMessage, 1001, 0)

        601, 602 -> onAdFailedToLoad(2)
        -16, 20001 -> onAdFailedToLoad(errorMessage, 3)

        else -> {
            if (errorCode.isRetryErrorCode()) {
                onAdFailedToLoad(errorMessage, 6)
            } else {
                // Unmatched codes keep their number in the message text.
                onAdFailedToLoad("$errorMessage Code: $errorCode", 0)
            }
        }
    }
}

/**
 * Inclusive ranges, for example 40000 and 40034 both match. Matching codes are reported with
 * status 6 and the raw message.
 */
internal fun Int.isRetryErrorCode(): Boolean {
    return this in 40000..40034 || this in -10..-3 || this in 101..109
}
