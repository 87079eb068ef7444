package app.network.di

import android.content.Context
import app.network.session.SessionManager
import com.jaltevio.sso.data.api.session.SharedPrefsUserInfoStore
import com.jaltevio.sso.data.api.session.UserInfoStore

/**
 * What the app component's session scope is built from: the signed-in user's stored info and the
 * session manager that leads the tutorial.
 */
class NetworkModule {
    fun userInfoStore(context: Context): UserInfoStore = SharedPrefsUserInfoStore(context)

    fun sessionManager(): SessionManager = SessionManager()
}
