/*
 * Groups one CsvSizeBean with the list of CsvSvgBean entries belonging to it.
 */
package com.ixtafen.zaldelia.paint.bean

class CsvConfigBean(
  val csvSzieBean: CsvSizeBean,
  val csvSvgBean: List<CsvSvgBean>
)
