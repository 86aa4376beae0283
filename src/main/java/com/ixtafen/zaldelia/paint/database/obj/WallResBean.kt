/*
 * Wall resource record, fixed to SHOW_ON_WALL, adding color, path and watermarkType fields, all
 * defaulting to null.
 */
package com.ixtafen.zaldelia.paint.database.obj

class WallResBean : ResInfoBean(SHOW_ON_WALL) {

    var color:String?=null
    var colorInt:Int?=null
    var resPath:String?=null
    var watermarkType: Int?=null

    companion object {
        const val WATERMARK_W = 0
        const val WATERMARK_B = 1
    }
}
