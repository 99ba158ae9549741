/*
 * Account event types; only LoginEvent carries data, its user info reachable through getUserInfo
 * rather than a property.
 */
package event

import com.lib.account.data.UserInfoData

/** Login state changed: [mmuid] empty with no [userInfo] means logged out. */
class LoginEvent(val mmuid: String?, private val userInfo: UserInfoData? = null) {
    fun getUserInfo() = userInfo
}

/** A login through the login page finished with user info. */
class LoginSuccessEvent

/** The user-center took the account away. */
class KickOffEvent
