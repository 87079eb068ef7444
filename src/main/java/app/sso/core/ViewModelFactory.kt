/*
 * Builds view models for ViewModelProvider, mapping each requested class to a constructor call fed
 * with a shared SsoAccount and values from SsoModule.config. Instances come only through the
 * ServiceLocator companion, which is given the private constructor taking a Context; that Context
 * is used to build a LoginUtil for NicknameViewModel.
 */
package app.sso.core

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.nickname.NicknameViewModel
import com.loginradius.androidsdk.resource.LoginUtil
import com.jaltevio.shared.util.ServiceLocator
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.email.AccountCreatedViewModel
import com.jaltevio.sso.data.email.update_password.UpdatePasswordViewModel
import com.jaltevio.sso.data.email.verification.JaltevioEmailVerificationViewModel
import com.jaltevio.sso.ui.login.LoginDialogViewModel

class ViewModelFactory private constructor(private val context: Context) : ViewModelProvider.Factory {
    /**
     * Read once when the factory is constructed and shared by every view model it creates; the
     * scheduler provider and analytics used below are read from config on each creation instead.
     */
    private val account: SsoAccount = SsoAccount.getInstance()
    private val errorMapper: LoginErrorMapper = SsoModule.config.errorMapper

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val function: T =
            when (modelClass) {
                JaltevioEmailVerificationViewModel::class.java -> createVerificationViewModel() as T
                AccountCreatedViewModel::class.java -> createEmailViewModel() as T
                NicknameViewModel::class.java -> createNicknameViewModel() as T
                UpdatePasswordViewModel::class.java -> createPasswordViewModel() as T
                LoginDialogViewModel::class.java -> createProfileViewModel() as T

                else -> throw IllegalArgumentException("Unknown model class $modelClass")
            }
        return function
    }

    private fun createEmailViewModel() = AccountCreatedViewModel(account, errorMapper)
    private fun createVerificationViewModel() = JaltevioEmailVerificationViewModel(account, errorMapper)
    private fun createProfileViewModel() =
        LoginDialogViewModel(account, SsoModule.config.schedulerProvider, SsoModule.config.ssoAnalytics)
    private fun createNicknameViewModel() =
        NicknameViewModel(
            account = account,
            loginUtil = LoginUtil(context),
            errorMapper = errorMapper,
        )
    private fun createPasswordViewModel() = UpdatePasswordViewModel(account, errorMapper)

    companion object : ServiceLocator<ViewModelFactory, Context>(::ViewModelFactory)
}
