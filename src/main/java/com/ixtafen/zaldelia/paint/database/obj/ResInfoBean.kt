/*
 * Base record for resources. showOn is fixed per subclass from the SHOW_ON_* strings, while the
 * flags, key, file name and showTime start as false, null or zero.
 */
package com.ixtafen.zaldelia.paint.database.obj

open class ResInfoBean(val showOn: String) {
  var isVideo = false
  var key: String? = null
  var fileName: String? = null
  var isFree = false
  var isHide = false
  var showTime: Long = 0
  var isExist = false

  companion object {
    const val SHOW_ON_WALL = "wall"
    const val SHOW_ON_TEXTURE = "texture"
    const val SHOW_ON_MUSIC = "music"
    const val SHOW_ON_PAPER = "paper"
    const val SHOW_ON_FRAME = "frame"
    const val SHOW_ON_SIZE = "size"
  }
}
