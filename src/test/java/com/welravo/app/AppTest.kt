/* The app's tests. */
package com.welravo.app

import android.content.*
import android.os.Build.VERSION
import androidx.work.testing.WorkManagerTestInitHelper.*
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.notification.utils.BadgeUtils
import co.brimevio.plus.utils.log.LogLevel
import expo.modules.splashscreen.SplashScreenManager
import ir.lanvemex.brimevio.QafBrimevioModule
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.setStaticField
import stubs.PushServer

@RunWith(RobolectricTestRunner::class)
class AppTest {
    val context = RuntimeEnvironment.getApplication()
    /**
     * Stub Expo module, whose call runs the named function synchronously.
     */
    val module = QafBrimevioModule().definition()
    /**
     * Non-null only after Brimevio.initialize has run for the test application.
     */
    val core = co.brimevio.plus.internal.BrimevioInternals.getComponent(CoreComponent::class.java)!!
    val server = PushServer()
    /**
     * This is the live meta-data that AppManifest reads, so edits apply to instances built
     * afterwards.
     */
    val metaData = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData
    val stored get() = context.getSharedPreferences("brimevio_config", Context.MODE_PRIVATE).all

    init {
        // The test WorkManager runs constrained work only once the test driver marks its
        // constraints met.
        initializeTestWorkManager(context)
        // Set here so that AppManifest instances built later point at this server.
        metaData.putString("brimevio_http_url", server.url)
    }

    fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun sdk(version: Int) = setStaticField(VERSION::class.java, "SDK_INT", version)

    fun setUser(id: String?): List<Any?> {
        assertEquals(true, module.call("setUser", id))
        // Constraints are met by hand so the network-constrained sender work runs right away.
        androidx.work.WorkManager.getInstance(context).getWorkInfosForUniqueWork("brimevio_upstream_sender_direct").get().forEach { getTestDriver(context)!!.setAllConstraintsMet(it.id) }
        // Cumulative: every custom_id the server has received so far, with null where the key is
        // absent.
        return server.received.map { it.opt("custom_id") }
    }

    @Test
    fun start() {
        val wrapped = (launch().reactDelegate as expo.modules.ReactActivityDelegateWrapper).delegate as com.facebook.react.defaults.DefaultReactActivityDelegate
        assertEquals(listOf(SplashScreenManager.activity, "main", false), listOf(wrapped.activity, wrapped.mainComponentName, wrapped.fabricEnabled))
    }

    @Test
    fun backPress() {
        val android12 = launch().apply { onBackPressed() }
        sdk(30)
        val moved = launch().apply { onBackPressed() }
        val notRoot = launch().apply { shadowOf(this).setIsTaskRoot(false); onBackPressed() }
        // Expects that at SDK 30 a task-root activity moves to the back and stays open, a non-root
        // one finishes, and at the default SDK it finishes.
        assertTrue(shadowOf(moved).isTaskMovedToBack && !moved.isFinishing && notRoot.isFinishing && android12.isFinishing)
    }

    @Test
    fun badgeBelowAndroid8Only() {
        val launcher = ComponentName("launcher", "Badge")
        shadowOf(context.packageManager).apply { addReceiverIfNotPresent(launcher); addIntentFilterForReceiver(launcher, IntentFilter("android.intent.action.BADGE_COUNT_UPDATE")) }
        BadgeUtils.setBadgeCount(context, 3)
        sdk(25)
        BadgeUtils.setBadgeCount(context, 5)
        // Only the broadcast made at SDK 25 is expected.
        assertEquals(listOf(5), shadowOf(context).broadcastIntents.map { it.getIntExtra("badge_count", 0) })
    }

    @Test
    fun setUserReachesPushServer() {
        // The expected list is u1 from the first call, the stored u1, then u1 and null from the
        // cumulative second call, then null for the removed stored value.
        assertEquals(listOf("u1", "u1", "u1", null, null), setUser("u1") + stored["custom_id"] + setUser(null) + stored["custom_id"])
    }

    @Test
    fun deviceIdStays() {
        val id = module.call("deviceId") as String
        assertTrue(id.isNotEmpty() && id == module.call("deviceId"))
    }

    @Test
    fun httpSyncAllowedAndServerDown() {
        core.config().updateConfig("http_sync_allowed", 0)
        // With http_sync_allowed at 0, nothing reaches the server.
        assertEquals(listOf<Any>(), setUser("never"))
        metaData.putBoolean("brimevio_http_enabled", false)
        core.config().updateConfig("http_sync_allowed", 2)
        // After switching to 2 with HTTP disabled in the manifest, the earlier message goes out as
        // well.
        assertEquals(listOf("never", "always"), setUser("always"))
        server.stop()
        setUser("down")
        // With the server stopped, only the new message stays unsent.
        assertEquals(listOf("down"), core.postOffice().messages.filter { it.sentAt == 0L }.map { it.data["custom_id"] })
    }

    @Test
    fun sentryConfigFromServerReply() {
        // Queued replies are returned with the next post, so each setUser delivers one.
        server.downstream += JSONObject("""{"type":"sentry_config","enabled":true,"dsn":"d","level":"WARN","report_interval":3}""")
        setUser("u1")
        server.downstream += JSONObject("""{"type":"sentry_config","enabled":false}""")
        setUser("u2")
        // The defaults fix each read type. The second message sets only enabled, so dsn and level
        // keep their earlier values, and 3 becomes 259,200,000, three days in ms.
        assertEquals(listOf(false, "d", LogLevel.WARN, 259_200_000L), listOf(true, "", LogLevel.INFO, 0L).zip(listOf("enabled", "dsn", "level", "report_interval")) { d, k -> core.config().getObject("sentry_$k", d.javaClass, d) })
    }
}
