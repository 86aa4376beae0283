package com.ixtafen.sdkx

import android.view.ViewGroup

/**
 * Where a native ad sits in the activity and which layout (layoutId) renders it.
 */
data class NativeAdParams(
    val alignBottom: Boolean,
    val marginVertical: Int,
    val layoutId: Int = 0,
    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val marginStart: Int = 0
)
