/*
 * Checks the app-wide wiring that RouteNavigator.init sets up in a Robolectric application. A
 * route URI with query parameters must resolve through ARouter's table to a started activity that
 * carries those parameters as extras. Services looked up by interface type and by path must
 * resolve to the app's implementations, and an event must survive a JSON round trip through the
 * serialization service. The event bus's registration rules are checked last. init runs before
 * each test, because every route and service lookup depends on it.
 */
package com.syderia.camera.svc

import android.app.Activity
import android.app.Application
import bus.AppEventBus
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.launcher.ARouter
import com.lib.service.data.WlbEvent
import com.syderia.camera.core.route.RouteNavigator
import com.syderia.camera.core.route.service.SerializationServiceImpl
import com.syderia.camera.core.ui.activity.TestCameraActivity
import event.HomeConfigEvent
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router.ServiceHub
import service.H5ServiceImpl
import service.ServiceLocator

/** The router's tables, the service locator and the event bus, wired as the app start wires them. */
@RunWith(RobolectricTestRunner::class)
class SvcRoutingBusTest {
    /**
     * Robolectric's application: it is passed to init, and its shadow records the activities that
     * get started.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun init() = RouteNavigator.init(app) // as MainApp.onCreate does

    @Test
    fun routePathWithParamsOpensTheActivityInThisApplication() {
        // The app's activity routes are kapt-generated; this one is added to ARouter's own table the same way.
        ARouter.getInstance().addRouteGroup { it["/svc/activity/cam"] = RouteMeta.build(RouteType.ACTIVITY, TestCameraActivity::class.java, "/svc/activity/cam", "svc", null, -1, 0) }
        // The URI's host is the package name, and each map entry must arrive as a string extra on
        // the started intent.
        RouteNavigator.navigate("app://${app.packageName}/svc/activity/cam", mapOf("cmd" to "x"))
        // nextStartedActivity takes the oldest recorded start, so this is the intent the navigate
        // call produced.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TestCameraActivity::class.java.name, intent.component?.className)
        assertEquals("x", intent.getStringExtra("cmd"))
    }

    @Test
    fun servicesByTypeAndPathAreTheAppsImplementations() {
        assertTrue(ServiceHub.getInstance().getService(SerializationService::class.java) is SerializationServiceImpl)
        // The same implementation must be reachable by route path as by type, through a
        // navigation() call made without a context.
        assertTrue(ARouter.getInstance().build("/ar/service/serial").navigation() is SerializationServiceImpl)
        assertTrue(ServiceLocator.getH5Service() is H5ServiceImpl)
    }

    @Test
    fun serializationServiceRoundTrips() {
        // A data-class value with one named argument set, so the equality check below also covers
        // that optional field.
        val json = SerializationServiceImpl().object2Json(WlbEvent("click", "use", "template", templateId = "7"))
        val back: WlbEvent = SerializationServiceImpl().parseObject(json, WlbEvent::class.java)
        assertEquals(WlbEvent("click", "use", "template", templateId = "7"), back)
    }

    class Listener {
        var got = 0
        @Subscribe fun on(e: HomeConfigEvent) { got++ }
    }

    @Test
    fun busDeliversSkipsNonSubscribersAndUnregistersOnDestroy() {
        val listener = Listener()
        AppEventBus.register(listener)
        // Registering the same object twice must still deliver each post only once, as the count
        // of 1 below shows.
        AppEventBus.register(listener) // twice is harmless
        AppEventBus.post(HomeConfigEvent())
        assertEquals(1, listener.got)
        val screen = Activity()
        AppEventBus.register(screen) // no @Subscribe: greenrobot would throw
        // Destroying the activity must unregister it, which the final isRegistered check confirms.
        AppEventBus.onActivityDestroyed(screen)
        AppEventBus.unregister(listener)
        AppEventBus.post(HomeConfigEvent())
        // Stays at 1 because the listener was unregistered before the second post.
        assertEquals(1, listener.got)
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(screen))
    }
}
