package app.util

import android.text.TextUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object ZipExtractor {

    private fun copyStream(inStream: InputStream, outStream: OutputStream) {
        var c: Int
        // Copies one byte at a time. This closes the input stream, but the caller must close the
        // output.
        while (inStream.read().also { c = it } != -1) {
            outStream.write(c)
        }
        outStream.flush()
        inStream.close()
    }

    /**
     * Skips names that start with either separator or contain a ".." segment, split on both '/'
     * and '\'.
     */
    private fun isRelativeEntryName(name: String): Boolean {
        if (name.startsWith("/") || name.startsWith("\\")) {
            return false
        }
        return name.split('/', '\\').none { it == ".." }
    }

    fun extractZip(srcZipPath: String, getPath: (String) -> String) {
        val zipFile = ZipFile(srcZipPath)
        val enumeration: Enumeration<*> = zipFile.entries()
        while (enumeration.hasMoreElements()) {
            val zipEntry = enumeration.nextElement() as ZipEntry
            if (!isRelativeEntryName(zipEntry.name)) {
                continue
            }
            val path = getPath(zipEntry.name)
            // An empty path from getPath means the entry is skipped. Directory entries are passed
            // to getPath too.
            if (!TextUtils.isEmpty(path)) {
                val outStream: OutputStream = BufferedOutputStream(FileOutputStream(File(path)))
                val inStream = zipFile.getInputStream(zipEntry)
                copyStream(inStream, outStream)
                outStream.close()
            }
        }
        zipFile.close()
    }
}
