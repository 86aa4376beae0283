/*
 * Returns the inclusive count of days since the first_date stored by StatePool.init; for example,
 * first_date 100 and today 104 gives 5. It returns null before init or while first_date is 0.
 */
package com.ixtafen.pool

import android.content.Context
import app.prefs.SharedPrefs
import time.DateHelper

internal object UseDaysCounter : Function1<Context?, Any?> {

    override fun invoke(receive: Context?): Any? {
        // The passed Context is ignored; the Application kept by StatePool is used instead.
        val context = StatePool.getApplication() ?: return null
        val today = DateHelper.getDayNumber(context)
        val keyFirstDate = "first_date"
        val firstDate = SharedPrefs.getInt(keyFirstDate)
        return if (firstDate != 0) today - firstDate + 1 else null
    }

}
