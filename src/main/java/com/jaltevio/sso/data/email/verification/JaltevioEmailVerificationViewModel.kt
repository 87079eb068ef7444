/*
 * Runs a one-time account verification for a token and publishes its progress as State values that
 * the activity renders. verify emits Init, then Success or Failure for each result of the account
 * request, and it maps thrown errors to an SsoError. An ON_STOP from any lifecycle this object
 * observes emits Finish.
 */
package com.jaltevio.sso.data.email.verification

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.core.SsoError
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class JaltevioEmailVerificationViewModel(private val account: SsoAccount, private val errorMapper: LoginErrorMapper) : ViewModel(), LifecycleObserver {
    /**
     * Set by setToken; verify() reads it, so calling verify first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var token: String
    private var started = false
    /**
     * Hot and non-replaying: states emitted while nothing is subscribed are dropped, and a late
     * subscriber sees only later states.
     */
    private val states = PublishSubject.create<State>()
    private val disposables = CompositeDisposable()

    private fun <T> applySchedulers(): ObservableTransformer<T, T> =
        SsoModule.config.schedulerProvider.observableTransformer()

    private fun emit(state: State) {
        state.also { states.onNext(it) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun finishActivityOnBackground() {
        emit(State.Outcome.Finish)
    }

    /**
     * Each subscriber receives the stream through the configured scheduler transformer.
     */
    fun getStates(): Observable<State> = states.compose(applySchedulers())

    fun setToken(token: String) {
        this.token = token
    }

    fun verify() {
        // Only the first call starts the verification request
        if (started) return
        started = true
        emit(State.Init(token))

        disposables.add(account
            .verifyAccount(token)
            .compose(applySchedulers())
            .subscribe({ result ->
                if (result.isSuccess) {
                    emit(State.Outcome.Success)
                } else {
                    // A result that is not a success must carry an error; it is rewrapped with
                    // SsoResult.error into a Failure.
                    emit(State.Outcome.Failure(SsoResult.error(result.ssoError!!)))
                }
            }, { throwable ->
                emit(State.Outcome.Failure(SsoResult.error(errorMapper.map(throwable))))
            })
        )
    }

    override fun onCleared() {
        // Clearing disposes the in-flight verification, so no state is emitted after the view
        // model is gone.
        disposables.clear()
        super.onCleared()
    }

    sealed class State {
        data class Init(val token: String) : State()
        sealed class Outcome : State() {
            object Success : Outcome()
            data class Failure(val ssoError: SsoResult<SsoError>) : Outcome()
            object Finish : Outcome()
        }
    }
}
