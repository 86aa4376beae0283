/*
 * Lists the entries of a directory whose names match a glob, closing the directory stream after
 * reading.
 */
package app.file

import java.io.IOException
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path

@Throws(IOException::class)
fun Path.listMatching(glob: String = "*"): List<Path> {
    // only includes matching items
    return Files.newDirectoryStream(this, glob).use(DirectoryStream<Path>::toList)
}
