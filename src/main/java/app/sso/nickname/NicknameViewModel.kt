/*
 * Runs a nickname change and reports it as a stream of State values. updateNickname checks that
 * LoginUtil holds an access token, asks the account whether the nickname is available, then sets
 * it and reloads the profile, emitting Loading with a message before each step and a Success or
 * Failure at the end. States go through a PublishSubject, so an observer receives only states
 * emitted after it subscribes. Each request's subscription is kept in a CompositeDisposable that
 * is disposed when the view model is cleared.
 */
package app.sso.nickname

import androidx.lifecycle.ViewModel
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.SsoStrings
import app.sso.core.SsoError
import f.f.k.social.FieldValue
import f.f.k.social.UserInfo
import com.loginradius.androidsdk.resource.LoginUtil
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class NicknameViewModel(
    private val account: SsoAccount,
    private val loginUtil: LoginUtil,
    private val errorMapper: LoginErrorMapper,
) : ViewModel() {
    /**
     * Idle is emitted once at start. Loading carries the message resource for the current step.
     * Result ends one attempt.
     */
    sealed class State {
        object Idle : State()
        data class Loading(val loadingMessage: Int) : State()

        sealed class Result : State() {
            data class Success(val ssoResult: SsoResult<UserInfo>) : Result()
            data class Failure(val ssoResult: SsoResult<SsoError>) : Result()
        }
    }

    private val stateSubject = PublishSubject.create<State>()
    private val disposables = CompositeDisposable()
    private val emit: (State) -> Unit = stateSubject::onNext

    init {
        emit(State.Idle)
    }

    fun observeState(): Observable<State> = stateSubject.compose(applySchedulers())

    fun updateNickname(nickname: String) {
        // Blank input, whitespace included, ends here without emitting any state.
        if (nickname.isBlank()) return

        val accessToken = loginUtil.accessToken
        // Without a stored access token no request is made and a Failure with error type -40 is
        // emitted.
        if (accessToken.isBlank()) {
            emit(State.Result.Failure(errorResult(-40)))
            return
        }

        emit(State.Loading(SsoStrings.sso_username_validating))
        disposables.add(
            account
                .checkNicknameAvailable(nickname)
                .compose(applySchedulers())
                .subscribe(
                    { result -> handleNicknameResult(nickname, result) },
                    ::handleNicknameError,
                ),
        )
    }

    private fun handleNicknameResult(
        nickname: String,
        result: SsoResult<Boolean>,
    ) {
        // A successful check whose value is false means the nickname is not available and gives
        // Failure with type 0; a failed check's result is passed on as the failure itself.
        when {
            result.isSuccess ->
                if (result.value!!) {
                    submitNickname(nickname)
                } else {
                    emit(State.Result.Failure(errorResult(0)))
                }

            else -> emit(State.Result.Failure(result as SsoResult<SsoError>))
        }
    }

    private fun handleNicknameError(error: Throwable) {
        emit(State.Result.Failure(SsoResult.error(errorMapper.map(error))))
    }

    /**
     * The update and the profile reload run as one chain; its subscription joins disposables so
     * onCleared cancels it.
     */
    private fun submitNickname(nickname: String) {
        disposables
            .add(
                requestNicknameUpdate(nickname)
                    .flatMap(::loadProfileAfterUpdate)
                    .compose(applySchedulers())
                    .subscribe(::emitUpdateResult, ::emitUpdateError),
            )
    }

    private fun requestNicknameUpdate(nickname: String): Observable<SsoResult<Boolean>> {
        // Emitted when submitNickname assembles the chain, before the update request is
        // subscribed.
        emit(State.Loading(SsoStrings.sso_profile_update))
        return account.setNickname(loginUtil.accessToken, nickname)
    }

    // Without an error from the result, the value of a generic error result is used
    private fun loadProfileAfterUpdate(result: SsoResult<Boolean>): Observable<SsoResult<UserInfo>> =
        if (result.isSuccess) {
            loadProfile(loginUtil.accessToken)
        } else {
            Observable.just(SsoResult.error(result.ssoError ?: errorResult(0).value!!))
        }

    private fun loadProfile(accessToken: String): Observable<SsoResult<UserInfo>> {
        // Called from the flatMap, so this Loading appears only after a successful update result.
        emit(State.Loading(SsoStrings.sso_profile_reload))
        return account.loadProfile(accessToken).toObservable()
    }

    private fun emitUpdateResult(result: SsoResult<UserInfo>) {
        when {
            result.isSuccess -> emit(State.Result.Success(result))
            else -> emit(State.Result.Failure(SsoResult.error(result.ssoError ?: errorResult(0).value!!)))
        }
    }

    /**
     * Errors thrown by either the update or the reload arrive here and are mapped by errorMapper.
     */
    private fun emitUpdateError(error: Throwable) {
        emit(State.Result.Failure(SsoResult.error(errorMapper.map(error))))
    }

    private fun errorResult(errorType: Int): SsoResult<SsoError> =
        SsoResult.error(SsoError.Builder(errorType).build())

    override fun onCleared() {
        super.onCleared()
        // After dispose, any later add to the CompositeDisposable disposes the new subscription at
        // once.
        disposables.dispose()
    }

    private fun <T> applySchedulers() = SsoModule.config.schedulerProvider.observableTransformer<T>()
}
