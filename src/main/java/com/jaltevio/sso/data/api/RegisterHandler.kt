/*
 * Submits the registration form. Field values are converted to a RegistrationObject and passed to
 * SsoService.register on the schedulers from SsoModule config, and the outcome is delivered
 * through the callback. Thrown errors go through LoginErrorMapper. A successful result is reported
 * with a profile rebuilt from the submitted values.
 */
package com.jaltevio.sso.data.api

import app.sso.SsoModule
import app.sso.SsoService
import f.f.k.social.FieldValue
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.callback.UserInfoUpdateCallback
import com.jaltevio.sso.data.email.FormSubmitAction
import com.jaltevio.sso.data.email.ValueMapper
import io.reactivex.disposables.Disposable
import io.reactivex.ObservableTransformer

class RegisterHandler private constructor(
    private val loginRadius: SsoService,
    private val registerMapper: ValueMapper<RegistrationObject>,
    private val errorMapper: LoginErrorMapper) : FormSubmitAction {

    companion object {
        fun create(
            loginRadius: SsoService,
            registerMapper: ValueMapper<RegistrationObject>,
            errorMapper: LoginErrorMapper) : RegisterHandler = RegisterHandler(loginRadius, registerMapper, errorMapper)
    }

    /**
     * This holds the subscription from the most recent execute call.
     */
    private var disposable: Disposable? = null

    override fun execute(fieldValues: Map<String, FieldValue>, registerCallback: UserInfoUpdateCallback) {

        // fromValues is called again on success, so the mapper sees the same field values twice.
        disposable = loginRadius.register(registerMapper.fromValues(fieldValues)).compose(applySchedulers<SsoResult<UserInfo>>()).subscribe(
            { result -> processSuccessResponse(result, fieldValues, registerCallback) },
            { error -> processErrorResponse(error, registerCallback) })
    }

    /**
     * The threading comes from the global SsoModule configuration, not from this class.
     */
    private fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return SsoModule.config.schedulerProvider.observableTransformer()
    }

    private fun processErrorResponse(throwable: Throwable, callback: UserInfoUpdateCallback) {

        callback.onUpdate(SsoResult.error(errorMapper.map(throwable)))
    }

    /**
     * On success the UserInfo inside result is ignored, and the profile comes from
     * registerMapper.toResult. A failed result is assumed to carry a non-null ssoError.
     */
    private fun processSuccessResponse(result: SsoResult<UserInfo>, fieldValues: Map<String, FieldValue>, callback: UserInfoUpdateCallback) {

        if (result.isSuccess) {
            val user = registerMapper.fromValues(fieldValues)
            val profile = registerMapper.toResult(user)
            callback.onUpdate(SsoResult.success(profile))
        } else callback.onUpdate(SsoResult.error(result.ssoError!!))
    }
}
