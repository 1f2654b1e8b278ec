// Stand-in for the mediation SDK's entry point: the host is not available here.
package com.cleversolutions.ads.android

import com.cleversolutions.ads.TargetingOptions

object CAS {
    val targetingOptions = TargetingOptions()

    /**
     * A fixed text in this stub; the real entry point gives the running SDK's version.
     */
    fun getSDKVersion() = "1.0-standin"
}
