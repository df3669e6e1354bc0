package fi.hs.android.app

import com.zallavex.spns.client.android.SpnsStub
import fi.hs.android.tag.UserTagsServiceHandler
import fi.richie.editions.Editions
import java.io.File
import java.util.Properties
import org.junit.rules.ExternalResource
import stubserver.EditionsRoutes
import stubserver.SpnsRoutes
import stubserver.StubServer
import stubserver.UserStateRoutes

/**
 * The stub server on a free loopback port, knowing the app of assets/spns.properties, set as the
 * app's push server, user-state endpoint and Editions server before the app starts: for classes under
 * @LazyApplication(ON), whose app is made on first use, after this rule.
 */
class StubServerRun : ExternalResource() {
    val server = StubServer()
    private val before = listOf(NewsApplication.SPNS_SERVER_PROPERTY, UserTagsServiceHandler.SERVER_PROPERTY, Editions.SERVER_PROPERTY)
        .associateWith { System.getProperty(it) }

    override fun before() {
        val properties = File("src/main/assets/spns.properties").reader().use { Properties().apply { load(it) } }
        server.spns.addApp(properties.getProperty("spnsSecret"))
        server.start()
        SpnsStub.resetSdk()
        System.setProperty(NewsApplication.SPNS_SERVER_PROPERTY, server.url + SpnsRoutes.PATH)
        System.setProperty(UserTagsServiceHandler.SERVER_PROPERTY, server.url + UserStateRoutes.PATH)
        System.setProperty(Editions.SERVER_PROPERTY, server.url + EditionsRoutes.PATH)
    }

    override fun after() {
        before.forEach { (name, value) -> if (value == null) System.clearProperty(name) else System.setProperty(name, value) }
        server.stop()
    }
}
