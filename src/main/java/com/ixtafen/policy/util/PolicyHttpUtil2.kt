/*
 * Reads the app id and secret from string resources or manifest meta-data, trades them for access
 * tokens by POSTing JSON, and runs identity-check GET queries that carry a token as a Bearer
 * header. Every network call is a blocking HttpURLConnection request with a five-second connect
 * timeout, so it must run off Android's main thread. Failures become null. The token methods go
 * through postJson, which returns only 200 bodies. The query methods go through getWithBearer,
 * which also returns the bodies of error responses.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal object PolicyHttpUtil2 {

    /**
     * Prefers a non-empty string resource other than "dummy"; otherwise reads manifest meta-data,
     * returning null when the app declares none.
     */
    fun getAppId(context: Context): String? {
        val resources: Resources = context.getResources()
        val identifier = resources.getIdentifier("sdkX_ixtafen_app_id", "string",
            context.getPackageName()
        )
        // getIdentifier returns 0 when no such resource exists.
        if (identifier != 0) {
            val value = resources.getString(identifier)
            if ("dummy" != value && value.isNotEmpty()) {
                return value
            }
        }
        val applicationInfo: ApplicationInfo = context.getPackageManager().getApplicationInfo(
            context.getPackageName(), PackageManager.GET_META_DATA
        )
        val bundle: Bundle? = applicationInfo.metaData
        bundle ?: return null
        return bundle.getString("ixtafen_app_id")
    }

    /**
     * Same lookup order as getAppId, under the secret's resource and meta-data names.
     */
    fun getAppSecret(context: Context): String? {
        val resources: Resources = context.getResources()
        val identifier = resources.getIdentifier("sdkX_ixtafen_app_secret", "string",
            context.getPackageName()
        )
        if (identifier != 0) {
            val value = resources.getString(identifier)
            if ("dummy" != value && value.isNotEmpty()) {
                return value
            }
        }
        val applicationInfo: ApplicationInfo = context.getPackageManager().getApplicationInfo(
            context.getPackageName(), PackageManager.GET_META_DATA
        )
        val bundle: Bundle? = applicationInfo.metaData
        bundle ?: return null
        return bundle.getString("ixtafen_app_secret")
    }

    /**
     * post appId 到令牌接口，
     * 返回 response.data.access_token
     */
    @Throws(JSONException::class)
    fun fetchAccessToken(appId: String): String? {
        // 构造请求参数的 JSONObject
        val jsonParam = JSONObject().apply {
            put("grant_type", "client_credentials")
            put("app_id", appId)
            put("scope", "alarm")
        }
        val desPostParams = jsonParam.toString()
        // A non-200 status or a request failure makes postJson return null, which ends this call
        // with null.
        val result = postJson("https://dms.vendor.example/token", desPostParams) ?: return null
        return try {
            // 解析响应 JSON 中的 data 字段里的 access_token
            val root = JSONObject(result)
            val dataObj = root.optJSONObject("data")
            // A missing "data" object gives null, but "data" without access_token gives an empty
            // string, so an empty result also means no token.
            dataObj?.optString("access_token", "")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * post appId/appSecret 到鉴权接口，
     * 返回 response.data.access_token
     */
    @Throws(JSONException::class)
    fun requestAuthToken(appId: String, appSecret: String): String? {
        // 构造请求参数的 JSONObject
        val jsonParam = JSONObject().apply {
            put("app_id", appId)
            put("app_secret", appSecret)
            put("lif", "2h")
        }
        val desPostParams = jsonParam.toString()
        // Same flow as fetchAccessToken, but the body carries the secret and goes to a different
        // endpoint.
        val result = postJson("https://api.vendor.example/v2/auth", desPostParams) ?: return null
        return try {
            // 解析响应 JSON 中的 data 字段里的 access_token
            val root = JSONObject(result)
            val dataObj = root.optJSONObject("data")
            // Same result rules as fetchAccessToken: null without data, empty string without
            // access_token.
            dataObj?.optString("access_token", "")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 调用查核接口：GET url?cardNo=xxx&realName=xxx
     * @param url 请求地址
     * @param idCardNo 身份证号
     * @param idCardName 姓名
     * @param accessToken Bearer token
     * @return 解析后的 JSONObject，失败时为 null
     */
    fun queryCardRealName(
        url: String,
        idCardNo: String,
        idCardName: String,
        accessToken: String
    ): JSONObject? {
        // Both values are URL-encoded as UTF-8 and appended after "?", so url must not already
        // carry a query string.
        val urlStr = StringBuffer(url)
            .append("?cardNo=").append(URLEncoder.encode(idCardNo, "UTF-8"))
            .append("&realName=").append(URLEncoder.encode(idCardName, "UTF-8"))
            .toString()
        // getWithBearer also returns non-200 bodies, so the parsed object may be the server's
        // error reply; only a missing or non-JSON body gives null.
        val result = getWithBearer(urlStr, accessToken) ?: return null
        return try {
            JSONObject(result)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 调用查核接口：GET url?id=xxx&name=xxx
     * @param url 请求地址
     * @param idCardNo 身份证号
     * @param idCardName 姓名
     * @param accessToken Bearer token
     * @return 解析后的 JSONObject，失败时为 null
     */
    fun queryIdCardName(
        url: String,
        idCardNo: String,
        idCardName: String,
        accessToken: String
    ): JSONObject? {
        // Same as queryCardRealName, except the query parameters are named id and name.
        val urlStr = StringBuffer(url)
            .append("?id=").append(URLEncoder.encode(idCardNo, "UTF-8"))
            .append("&name=").append(URLEncoder.encode(idCardName, "UTF-8"))
            .toString()
        val result = getWithBearer(urlStr, accessToken) ?: return null
        return try {
            JSONObject(result)
        } catch (e: Exception) {
            null
        }
    }

    // ---------- 底层工具方法 ----------

    /**
     * POST JSON 请求体，仅在响应码为 200 时返回响应内容
     */
    private fun postJson(urlStr: String, body: String): String? {
        var inStream: InputStream? = null
        var reader: BufferedReader? = null
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(urlStr)
            connection = url.openConnection() as HttpURLConnection
            // Only a connect timeout is set; reads use the connection's default.
            connection.connectTimeout = 5000
            connection.doInput = true
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            val bytes = body.toByteArray(Charsets.UTF_8)
            // The length is the UTF-8 byte count, which differs from the character count for
            // non-ASCII text.
            connection.setRequestProperty("Content-Length", bytes.size.toString())
            connection.outputStream.write(bytes)

            // Reading responseCode completes the request; any code but 200 returns null without
            // reading the body.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                inStream = connection.inputStream
                reader = BufferedReader(InputStreamReader(inStream, "UTF-8"))
                val sb = StringBuilder()
                val buf = CharArray(1024)
                // Reads in 1024-char chunks until read returns -1 at end of stream.
                var len = reader.read(buf)
                while (len != -1) {
                    sb.append(buf, 0, len)
                    len = reader.read(buf)
                }
                sb.toString()
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                if (inStream != null) {
                    inStream.close()
                    reader?.close()
                }
            } catch (e: IOException) {
                // ignore
            }
            // disconnect runs on every path, including after a caught exception.
            connection?.disconnect()
        }
    }

    /**
     * GET 方式，header 里带 Bearer accessToken
     */
    private fun getWithBearer(urlStr: String, accessToken: String): String? {
        var inStream: InputStream? = null
        var reader: BufferedReader? = null
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(urlStr)
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.doInput = true
            connection.doOutput = false
            connection.requestMethod = "GET"
            connection.setRequestProperty("Authorization", "Bearer $accessToken")

            val code = connection.responseCode
            // A non-200 reply reads the error stream instead. When the server sent no body that
            // stream is null, building the reader throws, and the catch returns null.
            inStream = if (code == HttpURLConnection.HTTP_OK) {
                connection.inputStream
            } else {
                // 非 200 时读取错误流的内容
                connection.errorStream
            }

            reader = BufferedReader(InputStreamReader(inStream, "UTF-8"))
            val sb = StringBuilder()
            val buf = CharArray(1024)
            var len = reader.read(buf)
            while (len != -1) {
                sb.append(buf, 0, len)
                len = reader.read(buf)
            }
            // The body is returned whatever the status code, so callers cannot tell success from
            // an error reply by this value alone.
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                if (inStream != null) {
                    inStream.close()
                    reader?.close()
                }
            } catch (e: IOException) {
                // ignore
            }
            connection?.disconnect()
        }
    }
}
