// Stand-in for the mediation SDK's banner agent base class: the host is not available here.
package com.velvovik.mediation

import android.content.Context
import android.util.Size
import android.view.View
import android.view.ViewGroup

abstract class MediationBannerAgent(placementId: String) : MediationAgent(placementId) {

    abstract val view: View?

    /** The banner's size in dp, set by the host before a request. */
    var size = Size(320, 50)

    /** 1 for 728x90, 2 for 300x250, 0 for any other size. */
    fun getSizeId(): Int = when (size) {
        Size(728, 90) -> 1
        Size(300, 250) -> 2
        else -> 0
    }

    fun createAdaptiveLayout(): ViewGroup.LayoutParams = layoutFor(context, size)
}

internal fun layoutFor(context: Context, size: Size): ViewGroup.LayoutParams {
    val density = context.resources.displayMetrics.density
    return ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
}
