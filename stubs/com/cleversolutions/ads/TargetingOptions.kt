// Stand-in for the mediation SDK's targeting options: the host is not available here.
package com.cleversolutions.ads

import android.location.Location

class TargetingOptions {
    var age = 0
    var gender = 0
    var location: Location? = null
    var keywords: Set<String>? = null

    companion object {
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2
    }
}
