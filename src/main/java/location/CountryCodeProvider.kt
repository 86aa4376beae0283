package location

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Best guess of the user's country (ISO 3166 alpha-2, upper case): the SIM's country, else the
 * network's, else the default locale's.
 */
object CountryCodeProvider {

    @JvmStatic
    fun getPredictionLocationCountryCode(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val sim = telephony?.simCountryIso.orEmpty()
        if (sim.length == 2) return sim.uppercase(Locale.US)
        val network = telephony?.networkCountryIso.orEmpty()
        if (network.length == 2) return network.uppercase(Locale.US)
        return Locale.getDefault().country
    }
}
