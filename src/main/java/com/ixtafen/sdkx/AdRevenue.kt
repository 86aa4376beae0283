/*
 * Revenue earned by an ad, as an amount with its currency code.
 */
package com.ixtafen.sdkx

data class AdRevenue(
    val value: Double,
    val currencyCode: String
)
