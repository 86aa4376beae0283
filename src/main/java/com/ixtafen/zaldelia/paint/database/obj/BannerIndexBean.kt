/*
 * Pairs an SvgInfoBean with an integer index for banner use.
 */
package com.ixtafen.zaldelia.paint.database.obj

class BannerIndexBean(
  val svgInfoBean: SvgInfoBean,
  val index: Int
)
