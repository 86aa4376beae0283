/*
 * Banner list item wrapping a TopBannerBean, tagged TYPE_DEFAULT.
 */
package com.ixtafen.zaldelia.paint.database.obj

class BannerDefaultBean : BannerBean {

  constructor(bean: TopBannerBean): super(TYPE_DEFAULT, bean)

}
