// Stand-in for the mediation SDK's native ad view: a plain column of the asset views.
package com.velvovik.sdk.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class CASNativeView(context: Context) : FrameLayout(context) {
    val clickableViews = mutableListOf<View>()
    val adChoicesView = FrameLayout(context)
    val iconView = ImageView(context)
    val headlineView = TextView(context)
    val advertiserView = TextView(context)
    val adLabelView = TextView(context)
    val mediaView = FrameLayout(context)
    val bodyView = TextView(context)
    val storeView = TextView(context)
    val priceView = TextView(context)
    val reviewCountView = TextView(context)
    val callToActionView = TextView(context)

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        listOf(adChoicesView, iconView, headlineView, advertiserView, adLabelView, mediaView, bodyView, storeView,
            priceView, reviewCountView, callToActionView).forEach(column::addView)
        addView(column)
    }
}
