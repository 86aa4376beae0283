/*
 * Holds a premium type code alongside editable button tip text.
 */
package com.ixtafen.zaldelia.paint.database.obj

class PremiumBean(
  val premiumType: Int,
  var btnTip: String
)
