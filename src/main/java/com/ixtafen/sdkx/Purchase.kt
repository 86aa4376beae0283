/*
 * Purchase details given to verifyPurchase. Type separates one-time items from subscriptions.
 */
package com.ixtafen.sdkx

//待校验的购买信息
data class Purchase(
    val type: Type,
    val skuId: String,
    val price: String,
    val priceMicros: Long,
    val currencyCode: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long
) {
    enum class Type { INAPP, SUBS }
}
