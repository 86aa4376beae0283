/*
 * Banner list item whose fixed type tag decides what kind of object the replaceable bean payload
 * holds.
 */
package com.ixtafen.zaldelia.paint.database.obj

open class BannerBean {
  val type: Int
  var bean: Any

  constructor(type: Int, bean: Any) {
    this.type = type
    this.bean = bean
  }

  companion object {
    const val TYPE_DEFAULT = 1
    const val TYPE_AD = 2
    const val TYPE_PREMIUM = 4
  }
}
