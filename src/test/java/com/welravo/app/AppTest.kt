/* The jobs from the app's start: launch, back press, the badge, the module's functions as JS calls them, the upstream sync and Sentry settings. */
package com.welravo.app

import android.content.*
import android.os.*
import androidx.work.*
import androidx.work.testing.*
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.notification.utils.BadgeUtils
import co.brimevio.plus.utils.log.LogLevel
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager
import ir.lanvemex.brimevio.QafBrimevioModule
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.setStaticField
import stubs.PushServer

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val context = RuntimeEnvironment.getApplication()
    private val module = QafBrimevioModule().definition()
    private val core = BrimevioInternals.getComponent(CoreComponent::class.java)!!
    private val config = core.config()
    private val server = PushServer()

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        config.updateConfig("http_url", server.url)
    }

    @After
    fun tearDown() = server.stop()

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java,
            context.packageManager.getLaunchIntentForPackage(context.packageName)).setup().get()

    private fun onSdk(sdk: Int, block: () -> Unit) {
        setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        try { block() } finally { setStaticField(Build.VERSION::class.java, "SDK_INT", 35) }
    }

    private fun setUser(id: String?): List<WorkInfo.State> {
        assertEquals(true, module.call("setUser", id))
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("brimevio_upstream_sender_direct").get() }
        work().filter { it.state == WorkInfo.State.ENQUEUED }.forEach { WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(it.id) }
        shadowOf(Looper.getMainLooper()).idle()
        return work().map { it.state }.distinct()
    }

    private fun pending() = core.postOffice().messages.filter { it.sentAt == 0L }.map { it.data["custom_id"] }

    private fun <T> get(key: String, type: Class<T>, default: T) = config.getObject(key, type, default)

    @Test
    fun start() {
        val activity = launch()
        assertSame(activity, SplashScreenManager.activity)
        assertEquals("main", ((activity.reactDelegate as ReactActivityDelegateWrapper).delegate as DefaultReactActivityDelegate).mainComponentName)
    }

    @Test
    fun backPress() {
        val moved = launch()
        val notRoot = launch().also { shadowOf(it).setIsTaskRoot(false) }
        val android12 = launch()
        onSdk(Build.VERSION_CODES.R) { moved.onBackPressed(); notRoot.onBackPressed() }
        android12.onBackPressed()
        assertTrue(shadowOf(moved).isTaskMovedToBack && !moved.isFinishing)
        assertTrue(notRoot.isFinishing && android12.isFinishing)
    }

    @Test
    fun badgeBelowAndroid8Only() {
        val home = ComponentName("launcher", "Home")
        with(shadowOf(context.packageManager)) {
            addActivityIfNotPresent(home)
            addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME) })
            addReceiverIfNotPresent(home)
            addIntentFilterForReceiver(home, IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"))
        }
        BadgeUtils.setBadgeCount(context, 3)
        onSdk(Build.VERSION_CODES.N_MR1) { BadgeUtils.setBadgeCount(context, 5) }
        assertEquals(listOf(5), shadowOf(context).broadcastIntents.map { it.getIntExtra("badge_count", 0) })
    }

    @Test
    fun setUserReachesPushServer() {
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), setUser("u1"))
        assertEquals("u1", get("custom_id", String::class.java, ""))
        setUser(null)
        assertEquals("", get("custom_id", String::class.java, ""))
        assertEquals(listOf("u1", null), server.received.map { it.opt("custom_id") })
        assertEquals(listOf<Any>(), pending())
    }

    @Test
    fun deviceIdStays() {
        val id = module.call("deviceId") as String
        setUser("u1")
        assertTrue(id.isNotEmpty() && id == module.call("deviceId") && id == server.received[0]["device_id"])
    }

    @Test
    fun httpSyncAllowedOverridesAppManifest() {
        config.updateConfig("http_sync_allowed", 0)
        setUser("never")
        assertEquals(listOf("never"), pending())
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
                .applicationInfo!!.metaData.putBoolean("brimevio_http_enabled", false)
        config.updateConfig("http_sync_allowed", 2)
        setUser("always")
        assertEquals(listOf("never", "always"), server.received.map { it["custom_id"] })
    }

    @Test
    fun serverDownKeepsMessagePending() {
        server.stop()
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), setUser("u1"))
        assertEquals(listOf("u1"), pending())
    }

    @Test
    fun sentryConfigFromServerReply() {
        server.downstream += JSONObject("""{"type":"sentry_config","enabled":true,"dsn":"d","level":"WARN","report_interval":3}""")
        setUser("u1")
        server.downstream += JSONObject("""{"type":"sentry_config","enabled":false}""")
        setUser("u2")
        assertEquals(listOf(false, "d", LogLevel.WARN, 3 * 86_400_000L), listOf(get("sentry_enabled", Boolean::class.javaObjectType, true),
                get("sentry_dsn", String::class.java, ""), get("sentry_level", LogLevel::class.java, LogLevel.DEBUG),
                get("sentry_report_interval", Long::class.javaObjectType, 0L)))
    }
}
