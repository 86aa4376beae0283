/*
 * Bundles an SvgInfoBean with background colors, a btColor and two integer title resources.
 */
package com.ixtafen.zaldelia.paint.database.obj

class TopBannerBean(
  val svgInfoBean: SvgInfoBean,
  val bgColor: IntArray,
  val btColor: Int = -0x1000000,
  val titleRes: Int,
  val subTitleRes: Int
)
