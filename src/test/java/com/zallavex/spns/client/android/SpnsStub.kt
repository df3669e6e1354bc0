package com.zallavex.spns.client.android

import android.content.Context
import android.os.Build
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.firebase.messaging.FirebaseMessaging
import java.lang.reflect.Modifier
import java.util.Date
import java.util.Properties
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import stubserver.SpnsRoutes
import stubserver.StubServer

/**
 * The stub server on a free loopback port, knowing the app of assets/spns.properties, and fresh
 * SDK singletons for each test, WorkManager running work as it is enqueued and no location
 * updates requested. [connect] points the SDK's preferences at the server.
 */
class SpnsStub : ExternalResource() {
    val server = StubServer()
    val spns: SpnsRoutes get() = server.spns
    lateinit var context: Context
    lateinit var app: SpnsRoutes.App

    override fun before() {
        resetSdk()
        context = RuntimeEnvironment.getApplication()
        // An in-memory database, which the work run on the test's (main) thread may use
        val work = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, work, WorkManagerTaskExecutor(work.taskExecutor), true))
        FusedLocationProviderClient.requests.clear()
        val properties = context.assets.open("spns.properties").use { Properties().apply { load(it) } }
        app = spns.addApp(properties.getProperty("spnsSecret"))
        server.start()
    }

    override fun after() = server.stop()

    fun connect() {
        SPNSPreferences.getInstance(context).apply {
            customServer = server.url + SpnsRoutes.PATH
            customPingServer = server.url + SpnsRoutes.PATH
            customConfigurationServer = server.url + SpnsRoutes.PATH + "configurations/"
        }
    }

    /** Pings and waits for the listener: the failure, or null on success. */
    fun ping(sdk: SPNS): Throwable? {
        val done = CountDownLatch(1)
        var failure: Throwable? = null
        sdk.ping(object : SPNSTaskListener() {
            override fun onSuccess() = done.countDown()

            override fun onFailure(cause: Throwable) {
                failure = cause
                done.countDown()
            }
        })
        assertTrue("ping timed out", done.await(10, TimeUnit.SECONDS))
        return failure
    }

    fun serverTags(sdk: SPNS): Set<String>? {
        val done = CountDownLatch(1)
        var tags: Set<String>? = null
        sdk.getServerTags(object : SPNSTagsRetrieverListener {
            override fun onSuccess(result: Set<String>?) {
                tags = result
                done.countDown()
            }

            override fun onFailure(cause: Throwable) = done.countDown()
        })
        assertTrue("tags timed out", done.await(10, TimeUnit.SECONDS))
        return tags
    }

    companion object {
        /** Drops the SDK's singletons, which a test before may have left. */
        fun resetSdk() {
            // The app's own SDK, started with the app, may still be at work: it finishes first, so
            // that it writes nothing into the preferences of the test's SDK
            SPNSExecutor::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)?.let {
                val executor = SPNSExecutor::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(it)
                (executor as ExecutorService).run { shutdown(); awaitTermination(10, TimeUnit.SECONDS) }
            }
            listOf(SPNS::class, SPNSPreferences::class, SPNSApiHelper::class, SPNSLocationPreferences::class,
                SPNSLocationManager::class, SPNSInboxPreferences::class, SPNSInboxManagerEngine::class,
                SPNSExecutor::class, FirebaseMessaging::class).forEach { type ->
                type.java.declaredFields.filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }
                    .forEach { it.isAccessible = true; it.set(null, null) }
            }
        }
    }

    /** The SDK, configured against the stub server and registered there, and the server's device. */
    fun registered(): Pair<SPNS, SpnsRoutes.Device> {
        connect()
        val spns = SPNS.getInstance(context)
        assertNull(ping(spns))
        return spns to server.spns.devices.values.single()
    }

    /** Ages the cached remote configuration past its max-age, so the next update asks the server. */
    fun expireConfiguration() = SPNSPreferences.getInstance(context).run {
        val url = "${server.url}${SpnsRoutes.PATH}configurations/${app.secret}/configuration.json"
        setSPNSHTTPHeaderCache(getSPNSHTTPHeaderCache(url)!!.apply { lastRequestTime = Date(0) })
    }

    /** The status codes of the configuration requests, in order. */
    fun configurationStatuses(): List<String> =
        spns.log.filter { it.contains("configuration.json") }.map { it.substringAfterLast(' ') }
}

/** Runs [body] with the device's Android version reported as [sdk], then puts the real one back. */
fun <T> onSdk(sdk: Int, body: () -> T): T {
    val real = Build.VERSION.SDK_INT
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    try {
        return body()
    } finally {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", real)
    }
}

/** Waits up to 10 s for the condition, which is checked every 20 ms. */
fun await(condition: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
    while (!condition()) {
        assertTrue("condition not met in time", System.nanoTime() < end)
        Thread.sleep(20)
    }
}
