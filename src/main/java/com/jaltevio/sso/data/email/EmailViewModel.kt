/*
 * Drives the screen shown after an account is created by publishing states through one subject
 * that the view observes. observeState must be called first, because it sets the lateinit email
 * that every emitted state carries; emitting before that throws. verifyEmail emits Idle, asks the
 * account to send a verification email, and then emits Success or Failure for that email. Request
 * subscriptions are held in a composite that is disposed when the view model is cleared.
 */
package com.jaltevio.sso.data.email

import android.content.Context
import androidx.lifecycle.ViewModel
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.core.SsoError
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class AccountCreatedViewModel(
        private val account: SsoAccount,
        private val errorMapper: LoginErrorMapper
) : ViewModel() {
    private var emailSent = false
    /**
     * A PublishSubject replays nothing, so an observer sees only the states emitted after it
     * subscribes.
     */
    private val subject: PublishSubject<State> = PublishSubject.create()
    private val disposables = CompositeDisposable()
    private lateinit var email: String

    private fun <T> applySchedulers(): ObservableTransformer<T, T> =
            SsoModule.config.schedulerProvider.observableTransformer()

    private fun emit(
            result: State
    ) {
        subject.onNext(result)
    }

    private fun onUserInfoLoaded(userInfo: SsoResult<Unit>) {
        if (userInfo.isSuccess) {
            emit(State.ResendResult.Success(email))
        } else {
            // Relies on a non-success result carrying an ssoError; the !! throws if it does not.
            val ssoError = userInfo.ssoError!!
            emit(State.ResendResult.Failure(email, ssoError))
        }
    }

    private fun onLoadError(throwable: Throwable) {
        // Stream errors are mapped to an SsoError, so both failure paths emit the same Failure
        // state.
        val error = errorMapper.map(throwable)
        emit(State.ResendResult.Failure(email, error))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun attach(context: Context) {
        // Clears stored user data before registering a callback that ignores its result.
        account.clearUsersData2(context)
        account.setAccountCallback(object : UserInfoCallback {
            override fun onResult(userInfo: SsoResult<UserInfo>) {

            }
        })
    }

    fun resendEmail() {
        emit(
                State.DefaultState(
                        email
                )
        )
        emailSent = true
    }

    fun observeState(email: String): Observable<State> {
        this.email = email
        // Each call replaces the stored email and returns a new scheduler-composed view of the
        // same subject, so earlier observers keep receiving states.
        return subject.compose(applySchedulers())
    }

    fun verifyEmail() {
        emit(State.Idle)
        val subscription = account.sendVerificationEmail(email)
                .compose(applySchedulers())
                .subscribe({ userInfo ->
                    onUserInfoLoaded(userInfo)
                }) { throwable ->
                    onLoadError(throwable)
                }

        // Tracked so that onCleared disposes a request that is still in flight.
        disposables.add(subscription)
    }

    fun resetToDefault() {
        emit(State.DefaultState(email))
    }

    sealed class State() {

        object Idle : State()

        data class DefaultState(
                val email: String
        ) : State()

        sealed class ResendResult : State() {
            data class Success(
                    val email: String
            ) : ResendResult()

            data class Failure(
                    val email: String,
                    val error: SsoError
            ) : ResendResult()
        }
    }
}
