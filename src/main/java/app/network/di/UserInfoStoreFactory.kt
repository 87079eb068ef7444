/*
 * Each call has the module build a new SharedPrefsUserInfoStore on the given context.
 */
package app.network.di

import android.content.Context
import com.jaltevio.sso.data.api.session.UserInfoStore

object UserInfoStoreFactory {
    @JvmStatic
    fun provideUserInfoStore(module: NetworkModule, context: Context): UserInfoStore = module.userInfoStore(context)
}
