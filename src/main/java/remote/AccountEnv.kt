/*
 * Reads the env switcher's current environment for the project name kept in AccountConfig, and may
 * return null.
 */
package remote

import com.mobile2345.env.EnvSwitcher

/** The server environment the account/user-center side runs against, as the env switcher has it. */
object AccountEnv {
    @JvmStatic
    fun currentEnv(): String? = EnvSwitcher.getProjectEnv(app.config.AccountConfig.projectEnvName)
}
