/*
 * Downloads an inbox item's ZIP file with a plain GET and unpacks it into a directory under the
 * app's files directory named by the item's requestId. call() opens the connection, requires HTTP
 * 200, unpacks the body, and wraps every IOException in SPNSCommunicationException. Once the
 * connection exists it is disconnected in finally, whether unpacking succeeds or not.
 */
package com.zallavex.spns.client.android

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class SPNSInboxMessageFileDownloadApiCall : SPNSBackgroundTask<Void?> {
	private val inboxItem: SPNSInboxItem

	constructor(
		context: Context,
		preferences: SPNSGlobalPreferences,
		inboxItem: SPNSInboxItem
	) : super(context, preferences) {
		this.inboxItem = inboxItem
	}

	@Throws(SPNSException::class)
	override fun call(): Void? {
		if (SPNSLog.LOG_ENABLED) {
			String.format("Performing the %s API call", name)
		}
		// A missing zipUrl fails before any connection is opened.
		val url: URL = inboxItem.zipUrl
			?: throw SPNSCommunicationException("URL not available for ZIP file.")
		val connection: HttpURLConnection

		// Set up the HTTP connection for the API call
		try {
			connection = setupConnection(url)
		} catch (ioe: IOException) {
			// The IOException rethrown by setupConnection is wrapped here, so callers only see
			// SPNSCommunicationException.
			throw SPNSCommunicationException(
				"Failed to initialize HTTP connection for SPNS API call", ioe
			)
		}

		// Perform the API call
		try {
			// Check the response code and unpack the downloaded ZIP file
			validateResponseCode(connection)
			val itemId = inboxItem.requestId.toString()
			// The target directory is named by requestId, the directory the engine deletes when the
			// item expires.
			SPNSIOUtil.unpackZip(connection, context.filesDir.toString() + File.separator + itemId)
		} catch (ioe: IOException) {
			throw SPNSCommunicationException("Error while performing SPNS API call.", ioe)
		} finally {
			connection.disconnect()
		}

		// Returns null; the result type is Void?, so finishing without an exception is the success
		// signal.
		return null
	}

	@Throws(IOException::class)
	private fun setupConnection(url: URL): HttpURLConnection {
		if (SPNSLog.LOG_ENABLED) {
			String.format("Setting up HTTP connection for the SPNS API request at %s", url)
		}
		var connection: HttpURLConnection
		try {
			connection = url.openConnection() as HttpURLConnection
		} catch (ioe: IOException) {
			SPNSLog.logError("Failed to open connection for the responsive inbox items request.")
			throw ioe
		}
		connection.requestMethod = "GET"
		connection.instanceFollowRedirects = true
		// Caches are off so each call fetches the file from the server, and redirects are
		// followed.
		connection.useCaches = false

		return connection
	}

	@Throws(IOException::class, SPNSCommunicationException::class)
	private fun validateResponseCode(connection: HttpURLConnection) {
		val responseCode: Int = connection.responseCode
		if (SPNSLog.LOG_ENABLED) {
			String.format(Locale.ROOT, "The HTTP response code is: %d", responseCode)
		}
		// Any other code fails, including other 2xx codes; a 404 gives the message "Invalid HTTP
		// response code: 404".
		if (responseCode != HttpURLConnection.HTTP_OK) {
			val errorString = String.format(
				Locale.ROOT, "Invalid HTTP response code: %d", responseCode
			)
			throw SPNSCommunicationException(errorString)
		}
	}

	override val name: String
		get() = "Inbox message file downloader"
}
