package fi.hs.android.app

import com.zallavex.spns.client.android.SpnsStub
import java.io.File
import java.util.Properties
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import stubserver.SpnsRoutes
import stubserver.StubServer

/**
 * The stub server on a free loopback port, knowing the app of assets/spns.properties, set as the
 * app's push server before the app starts: for classes under @LazyApplication(ON), whose app is
 * made on first use, after this rule.
 */
class StubServerRun : ExternalResource() {
    val server = StubServer()
    private val before = System.getProperty(NewsApplication.SPNS_SERVER_PROPERTY)

    override fun before() {
        val properties = File("src/main/assets/spns.properties").reader().use { Properties().apply { load(it) } }
        server.spns.addApp(properties.getProperty("spnsSecret"))
        server.start()
        SpnsStub.resetSdk()
        System.setProperty(NewsApplication.SPNS_SERVER_PROPERTY, server.url + SpnsRoutes.PATH)
    }

    override fun after() {
        if (before == null) System.clearProperty(NewsApplication.SPNS_SERVER_PROPERTY)
        else System.setProperty(NewsApplication.SPNS_SERVER_PROPERTY, before)
        server.stop()
    }

    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
