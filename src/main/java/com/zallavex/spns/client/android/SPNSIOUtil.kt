/*
 * Reads a stream into memory, and unpacks a downloaded ZIP onto disk in one pass over its entries.
 * getBytesFromStream leaves its stream open, while unpackZip closes the connection's stream when
 * it is done.
 */
package com.zallavex.spns.client.android

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.zip.ZipInputStream

internal object SPNSIOUtil {

    @Throws(IOException::class)
    fun getBytesFromStream(inputStream: InputStream): ByteArray {
        val output = ByteArrayOutputStream()
        // Copies until the end of the stream, and the caller still has to close it.
        inputStream.copyTo(output)
        return output.toByteArray()
    }

    /**
     * Unpacks the ZIP file the connection downloads into the directory, keeping its folders.
     */
    @Throws(IOException::class)
    fun unpackZip(connection: HttpURLConnection, directory: String) {
        ZipInputStream(connection.inputStream).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val file = File(directory, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // A file entry may come before its folder's entry, or have none, so the parent
                    // folders are created first.
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
