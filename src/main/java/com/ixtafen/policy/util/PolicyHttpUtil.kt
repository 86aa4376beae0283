/*
 * Performs blocking HTTP GET requests. fetchText reads a whole response as UTF-8 text, fetchJson
 * parses that text, and syncServerTime retries a URL until it answers 200, then passes the
 * server's Date header to BootTimeTracker and sets NetworkErrorDialog's enabled state. Failures
 * end as null or false rather than exceptions.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import com.ixtafen.policy.dialog.NetworkErrorDialog
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object PolicyHttpUtil {

    fun fetchText(urlStr: String): String? {
        var result: String? = null
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var isr: InputStreamReader? = null
        var reader: BufferedReader? = null

        try {
            val url = URL(urlStr)
            connection = url.openConnection() as HttpURLConnection
            // Only connecting is limited to 5 seconds; no read timeout is set.
            connection.connectTimeout = 5000
            connection.doInput = true
            connection.doOutput = false
            connection.requestMethod = "GET"

            inputStream = connection.inputStream
            isr = InputStreamReader(inputStream, "UTF-8")
            reader = BufferedReader(isr)

            val sb = StringBuilder()
            val buffer = CharArray(1024)
            var len: Int
            // Reads up to 1024 chars per pass until read returns -1 at end of stream.
            while (reader.read(buffer).also { len = it } != -1) {
                sb.append(buffer, 0, len)
            }

            result = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                isr?.close()
                reader?.close()
            } catch (_: IOException) {
            }
            connection?.disconnect()
        }
        return result
    }

    fun fetchJson(urlStr: String): JSONObject? {
        // A failed fetch gives null here, and so does text that is not a JSON object.
        val jsonStr = fetchText(urlStr) ?: return null
        return try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * remaining is the number of attempts, and the wait doubles after each failure. With remaining
     * = 3 the order is attempt, sleep 10 s, attempt, sleep 20 s, attempt, then false; the default
     * of 1 never sleeps.
     */
    fun syncServerTime(urlStr: String, remaining: Int = 1, context: Context? = null): Boolean {
        var remainingTimes = remaining
        var sleepTime = 10000L
        while (true) {
            var urlConnection: HttpURLConnection? = null
            try {
                val url = URL(urlStr)
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connectTimeout = 5000
                urlConnection.doInput = true
                urlConnection.doOutput = false
                urlConnection.requestMethod = "GET"
                // A non-200 status counts as a failed attempt, just like an exception.
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    NetworkErrorDialog.setEnabled(true)

                    // Uses BootTimeTracker.now() when the Date header is missing or unparseable;
                    // the offset is stored only when a context was given.
                    val date = urlConnection.getHeaderFieldDate("date", BootTimeTracker.now())
                    context?.let { BootTimeTracker.updateOffset(it, date) }
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                urlConnection?.disconnect()
            }

            remainingTimes--
            if (remainingTimes >= 1) {
                SystemClock.sleep(sleepTime)
                sleepTime = sleepTime shl 1
            } else {
                NetworkErrorDialog.setEnabled(false)
                return false
            }
        }
    }

    fun isNetworkAvailable(context: Context): Boolean {
        // Returns false if the service is unavailable or there is no available active network.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val activeNetwork = manager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isAvailable
    }

    enum class State {
        CONNECT_ERROR, SERVER_ERROR, OK
    }
}
