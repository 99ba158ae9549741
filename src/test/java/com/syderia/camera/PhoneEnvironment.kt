/*
 * Plugs a custom Robolectric test environment into the sandbox, changing only two start-up steps
 * of the default one.
 */
package com.syderia.camera

import javax.inject.Inject
import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.pluginapi.config.ConfigurationStrategy
import org.robolectric.manifest.AndroidManifest
import org.robolectric.util.ReflectionHelpers

/** Robolectric's host started as a phone starts the app: the manifest's content providers are created before
 *  Application.onCreate (Robolectric leaves that off by default), each test in a new process whose FileProvider path
 *  cache starts empty (a provider's paths hold that test's own data folder). Found through META-INF/services. */
class PhoneEnvironmentSpec : AndroidSandbox.TestEnvironmentSpec(PhoneEnvironment::class.java)

class PhoneEnvironment @Inject constructor(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    lifecyclePlugins: Array<TestEnvironmentLifecyclePlugin>,
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins) {
    init {
        setInstallContentProviders(true)
    }

    override fun setUpApplicationState(tmpDirName: String, configuration: ConfigurationStrategy.Configuration, appManifest: AndroidManifest) {
        // FileProvider keeps its per-authority path cache in this private static map, read here by
        // name. Clearing it before super means paths built for an earlier test's data folder are
        // not reused while this test's application and providers are set up.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(androidx.core.content.FileProvider::class.java, "sCache").clear()
        super.setUpApplicationState(tmpDirName, configuration, appManifest)
    }
}
