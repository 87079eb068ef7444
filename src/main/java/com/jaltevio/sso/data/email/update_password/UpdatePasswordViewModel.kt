/*
 * Runs the password-reset flow as a stream of states that the activity renders. observeState must
 * be called before resetPassword, because it stores the token the change request uses.
 * resetPassword emits Submitting, then either a local validation Failure or the result of
 * account.changePassword: Outcome.Loading on success, Failure otherwise. Thrown errors go through
 * errorMapper. States go out through a BehaviorSubject, so a new subscriber first gets the latest
 * one.
 */
package com.jaltevio.sso.data.email.update_password

import android.content.Context
import androidx.lifecycle.ViewModel
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.SsoStrings
import app.sso.core.SsoError
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList

class UpdatePasswordViewModel(private val account: SsoAccount, private val errorMapper: LoginErrorMapper) : ViewModel() {
    /**
     * Seeded with Idle in init, so every subscriber receives a state as soon as it subscribes.
     */
    private val stateSubject = BehaviorSubject.create<UpdatePasswordState>()
    private lateinit var token: String
    private val disposables = CompositeDisposable()

    init {
        emitState(UpdatePasswordState.Idle)
    }

    private fun <T> applySchedulers(): ObservableTransformer<T, T> =
        SsoModule.config.schedulerProvider.observableTransformer()

    fun observeState(token: String): Observable<UpdatePasswordState> {
        this.token = token
        return stateSubject.compose(applySchedulers())
    }

    fun resetPassword(context: Context, password: String, confirmPassword: String) {
        emitState(UpdatePasswordState.Submitting)
        // A non-null result is a local validation failure; it is emitted right after Submitting
        // and no request is sent.
        validatePasswords(context, password, confirmPassword)?.let { result ->
            emitState(UpdatePasswordState.Outcome.Failure(result))
            return
        }
        disposables.add(
            account.changePassword(token, password, confirmPassword)
                .compose(applySchedulers())
                .subscribe({ onResetResponse(it) }, { onResetError(it) })
        )
    }

    private fun onResetResponse(result: SsoResult<Boolean>) {
        if (result.isSuccess) {
            emitState(UpdatePasswordState.Outcome.Loading)
        } else {
            emitState(
                UpdatePasswordState.Outcome.Failure(
                    SsoResult.error(
                        result.ssoError!!
                    )
                )
            )
        }
    }

    private fun onResetError(throwable: Throwable) {
        emitState(UpdatePasswordState.Outcome.Failure(SsoResult.error(errorMapper.map(throwable))))
    }

    private fun validatePasswords(context: Context, password: CharSequence, confirmPassword: CharSequence):
            SsoResult<SsoError>? {
        // Only two non-empty, equal passwords pass; both arguments are Strings here, so equality
        // compares content.
        if (password.isNotEmpty() && confirmPassword.isNotEmpty() && password == confirmPassword) return null
        // For example, "abc" with an empty confirm field gives a -33 error naming only
        // confirm_password, while "abc" against "abd" falls through to the -32 mismatch error.
        if (password.isEmpty() || confirmPassword.isEmpty()) {
            return SsoResult.error(validateInput(context, password, confirmPassword))
        }
        if (password != confirmPassword) {
            return SsoResult.error(
                SsoError.Builder(-32)
                    .addLabel(context.getString(SsoStrings.trinity_mirror_error_not_maching_value))
                    .build()
            )
        }
        return SsoResult.error(SsoError.Builder(0).build())
    }

    private fun validateInput(context: Context, password: CharSequence, confirmPassword: CharSequence): SsoError {
        val errorLabels = ArrayList<String>()
        val errorLabelsFieldName = ArrayList<String>()
        if (password.isEmpty()) {
            errorLabels.add(context.getString(SsoStrings.trinity_mirror_error_not_empty))
            errorLabelsFieldName.add("password")
        }
        if (confirmPassword.isEmpty()) {
            errorLabels.add(context.getString(SsoStrings.trinity_mirror_error_not_empty))
            errorLabelsFieldName.add("confirm_password")
        }
        // Labels and field names are added in the same order, which the activity relies on to
        // match each label to its field by index.
        return SsoError.Builder(-33)
            .addLabels(errorLabels)
            .addFieldsRelated(errorLabelsFieldName)
            .build()
    }

    private fun emitState(state: UpdatePasswordState) {
        stateSubject.onNext(state)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    sealed class UpdatePasswordState {
        object Idle : UpdatePasswordState()
        object Submitting : UpdatePasswordState()
        sealed class Outcome : UpdatePasswordState() {
            // emitted once the password has been changed
            object Loading : Outcome()
            data class Failure(val ssoResult: SsoResult<SsoError>) : Outcome()
        }
    }
}
