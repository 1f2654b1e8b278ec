// Stand-in for Pangle's ad service: the real SDK and its servers are not available here. The host fills the table
// of placements; each load is answered from it on the main looper.
package com.bytedance.sdk.openadsdk.api

import android.content.Context
import android.os.Handler
import android.os.Looper

object PangleStandIn {

    /**
     * One placement: its mediaExtraInfo ("price", "tag_id"), a load error code (0 fills) and its creative.
     * Bidding notices and native registrations are written to [notices].
     */
    class Placement(
        val extra: Map<String, Any> = emptyMap(),
        val errorCode: Int = 0,
        val title: String? = null,
        val video: Boolean = false
    ) {
        val notices = mutableListOf<String>()
    }

    /** The context that ads make their views with. */
    lateinit var context: Context
    val placements = HashMap<String, Placement>()

    fun main(task: () -> Unit) {
        Handler(Looper.getMainLooper()).post(task)
    }

    fun <Ad> load(placementId: String, create: (Placement) -> Ad, onLoaded: (Ad) -> Unit, onError: (Int, String) -> Unit) {
        main {
            val placement = placements[placementId]
            when {
                placement == null -> onError(40006, "Unknown placement id: $placementId")
                placement.errorCode != 0 -> onError(placement.errorCode, "Load failed")
                else -> onLoaded(create(placement))
            }
        }
    }
}
