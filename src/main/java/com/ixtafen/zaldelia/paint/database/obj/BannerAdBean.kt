/*
 * Banner list item that carries a native ad's NativeAdInfo, tagged TYPE_AD.
 */
package com.ixtafen.zaldelia.paint.database.obj

import com.ixtafen.nativead.NativeAdInfo

class BannerAdBean : BannerBean {

  constructor(bean: NativeAdInfo): super(TYPE_AD, bean)

}
