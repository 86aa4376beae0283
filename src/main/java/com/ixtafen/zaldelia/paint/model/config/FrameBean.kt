/*
 * Mutable frame settings on top of ResInfoBean: integer codes for stretch, shadow and shape taken
 * from the companion constants, plus an aspect ratio and a shadow color string.
 */
package com.ixtafen.zaldelia.paint.model.config

class FrameBean : ResInfoBean() {
    companion object {
        const val STRETCH_0 = 0
        const val STRETCH_1 = 1
        const val SHADOW_0 = 0
        const val SHADOW_1 = 1
        const val SHADOW_2 = 2
        const val SHAPE_0 = 0
        const val SHAPE_1 = 1
    }

    var stretchType: Int = STRETCH_0
    var shadowType: Int = SHADOW_0
    var shapeType: Int = SHAPE_1
    var ratio:Float = 2f / 3f
    var shadowColor:String = ""
}
