/*
 * Frame resource record, fixed to SHOW_ON_FRAME. It adds a path, aspect ratio, shape, shadow and
 * stretch settings, with defaults of square, no shadow and default stretch.
 */
package com.ixtafen.zaldelia.paint.database.obj

class FrameResBean : ResInfoBean(SHOW_ON_FRAME) {

    var resPath: String? = null
    /**
     * Evaluates to 2/3, about 0.667.
     */
    var ratio = 1 * 2f / 3f
    var shapeType = SHAPE_SQUARE
    var shadowType = SHADOW_NO
    var shadowColor = ""
    var stretchType = STRETCH_DEFAULT

    companion object {
        const val SHADOW_NO = 0
        const val SHADOW_LIGHT = 1
        const val SHADOW_DARK = 2

        const val SHAPE_CIRCLE = 0
        const val SHAPE_SQUARE = 1

        const val STRETCH_DEFAULT = 0
        const val STRETCH_ALL = 1
    }
}
