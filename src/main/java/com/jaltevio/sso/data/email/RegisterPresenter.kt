/*
 * Runs a two-step email registration form: step 0 shows required fields and step 1 shows optional
 * ones. Values from both steps are merged into one map keyed by field name. showForm registers
 * each shown field's validators; submitStep validates the submitted values, stores them, then
 * either moves to step 1 or sends everything through the account. Field errors returned by
 * registration are kept and shown again by later showForm calls, and the form steps back to step 0
 * when a required field is at fault. saveState and restoreState carry only the field values; the
 * step goes through getStep and setStep.
 */
package com.jaltevio.sso.data.email

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import app.sso.ServiceLocator
import app.sso.SsoAccount
import app.sso.SsoStrings
import app.sso.analytics.SsoAnalytics
import app.sso.core.SsoError
import app.sso.core.SsoException
import f.f.k.social.FieldValue
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.UserInfoUpdateCallback

class RegisterPresenter(
    private val registerView: RegisterView,
    private val account: SsoAccount,
    private val analytics: SsoAnalytics
) {

    /**
     * Current step, kept at 0 or 1 by goNext and goBack. showForm and onSubmit treat any value
     * other than 0, including one written by setStep, as the optional step.
     */
    private var step = 0

    /**
     * Values gathered from all steps; a later value for the same field name replaces the earlier
     * one.
     */
    private val fieldValues = HashMap<String, FieldValue>()
    /**
     * Validators per field id, filled by showForm and never cleared, so fields of both steps stay
     * registered once they have been shown.
     */
    private val validators = HashMap<String, Array<out FieldValidator>>()
    private val fieldErrors = HashMap<String, ErrorMessage>()
    /**
     * Field errors from the last field-related registration error; this stays unset until the
     * first such error.
     */
    private lateinit var formValidationErrorFromApi: Map<String, ErrorMessage>

    interface RegisterView {

        fun showFields(fields: List<FormField>)
        fun showValues(values: Map<String, FieldValue>)
        fun setTitle(title: Int)
        fun showFormContent()
        fun setButtonText(text: Int)

        fun showNextStep()
        fun showPreviousStep()

        fun showLoading()
        fun hideLoading()

        fun showApiResult(result: SsoResult<UserInfo>, email: String)

        fun showError(error: SsoError)

        fun showErrors(errors: Map<String, ErrorMessage>)

        fun openAccount(context: Context)
    }

    fun showForm() {
        val fields: List<FormField>
        val title: Int
        @StringRes val buttonText: Int

        // When optional fields exist, the step-0 button reads as continue; otherwise step 0 is the
        // last step and the button reads as register.
        if (step == 0) {
            fields = ServiceLocator.emailHelper.requiredFields
            title = SsoStrings.trinity_mirror_register_form_title
            buttonText = if (hasOptionalFields()) {
                SsoStrings.trinity_mirror_register_email_continue_button
            } else {
                SsoStrings.trinity_mirror_register_email_register_button
            }
        } else {
            fields = ServiceLocator.emailHelper.optionalFields
            title = SsoStrings.trinity_mirror_register_form_optional_title
            buttonText = SsoStrings.trinity_mirror_register_email_register_button
        }

        registerFields(fields)

        registerView.showFields(fields)
        registerView.showValues(fieldValues)
        registerView.setTitle(title)
        registerView.showFormContent()
        registerView.setButtonText(buttonText)

        // Runs after showFields, so stored registration errors land on the fields just shown.
        restoreFieldErrors()
    }

    private fun registerFields(fields: List<FormField>) {
        for (field in fields) {
            validators[field.id] = field.validators
        }
    }

    private fun hasOptionalFields(): Boolean {
        return ServiceLocator.emailHelper.optionalFields.isNotEmpty()
    }

    /**
     * On step 0 this clears the stored user and opens the account. On any other step it keeps the
     * entered values without validating them and returns to step 0.
     */
    fun onSubmit(context: Context, values: List<FieldValue>) {
        if (step == 0) {
            account.clearStoredUser()
            registerView.openAccount(context)
        } else {
            storeValues(values)
            goBack()
        }
    }

    fun logOut(context: Context) {
        account.clearSession(context)
    }

    private fun goNext() {
        if (step == 1) {
            return
        }
        step++
        registerView.showNextStep()
    }

    private fun goBack() {
        if (step == 0) {
            return
        }
        step--
        registerView.showPreviousStep()
    }

    fun getStep(): Int {
        return step
    }

    fun setStep(step: Int) {
        this.step = step
    }

    /**
     * Saves each value as a string under its field name; errors and the step are not included.
     */
    fun saveState(): Bundle {
        val props = Bundle()
        for (value in fieldValues.values) {
            props.putString(value.fieldName, value.fieldValue)
        }
        return props
    }

    fun restoreState(initValues: Bundle?) {
        if (initValues == null) {
            return
        }

        for (prop in initValues.keySet()) {
            // Each key must hold a string, as saveState writes, or the !! throws.
            val value = initValues.getString(prop)!!
            val field = FieldValue(prop, value)
            fieldValues[prop] = field
        }
    }

    fun storeValues(values: List<FieldValue>) {
        for (value in values) {
            fieldValues[value.fieldName] = value
        }
    }

    /**
     * Example with optional fields: on step 0, valid values are stored and goNext moves to step 1;
     * on step 1 they are stored and submitRegistration sends all collected values. Without
     * optional fields, step 0 submits directly.
     */
    fun submitStep(values: List<FieldValue>) {
        if (!validateAll(values)) {
            registerView.showErrors(fieldErrors)
        } else {
            storeValues(values)

            if (hasOptionalFields() && step == 0) {
                goNext()
            } else {
                submitRegistration()
            }
        }
    }

    /**
     * Checks every submitted value even after one fails, because and does not short-circuit, so
     * all field errors are collected. Each field name must already be registered by showForm, or
     * the !! throws.
     */
    private fun validateAll(values: List<FieldValue>): Boolean {
        var valid = true

        fieldErrors.clear()

        for (value in values) {
            val validators = validators[value.fieldName]!!
            val validatorsValid = validateField(validators, value, values)
            valid = valid and validatorsValid
        }

        return valid
    }

    private fun validateField(
        validators: Array<out FieldValidator>,
        field: FieldValue,
        values: List<FieldValue>
    ): Boolean {
        // Validators run in order and stop at the first failure, so a field records only one
        // error.
        for (validator in validators) {
            val errorType = validator.validate(field.fieldValue, values)

            // 0 means the value passed this validator
            if (errorType != 0) {
                @StringRes val errorMessage = validator.getErrorMessageRes(errorType)
                fieldErrors[field.fieldName] = ErrorMessage(errorRes = errorMessage)
                return false
            }
        }

        return true
    }

    private fun submitRegistration() {
        // Loading stays visible until showResult or handleError hides it, whether from the
        // callback or from the catch below.
        registerView.showLoading()

        val submitAction = getSubmitAction()

        try {
            account.registerUser(fieldValues, submitAction, object : UserInfoUpdateCallback {
                override fun onUpdate(userInfo: SsoResult<UserInfo>) {
                    if (userInfo.isSuccess) {
                        // Requires a stored value under the name email, which is passed on to the
                        // result view.
                        showResult(userInfo, fieldValues["email"]!!.fieldValue)
                    } else {
                        handleError(userInfo.ssoError!!)
                    }
                }
            })
        } catch (e: Exception) {
            // Any exception from registerUser becomes an error built with code 0 and is handled
            // like an error from the API.
            handleError(SsoError.Builder(0).build())
        }

    }

    private fun isRequiredField(id: String): Boolean {
        return ServiceLocator.emailHelper.requiredFields.any { field -> field.id == id }
    }

    private fun handleError(error: SsoError) {
        registerView.hideLoading()

        // Field-related errors go to the matching fields; all others are shown as a general error.
        if (error.hasFieldRelated()) {
            showFieldErrors(error)
        } else {
            registerView.showError(error)
        }

        analytics.onRegisterError(error.errorType)

        publishError(error)
    }

    private fun publishError(error: SsoError) {
        // Picks the reported exception type from the error code
        val ex = when (error.errorType) {
            -7 -> SsoException.AccountLockedException(error)
            -6 -> SsoException.RateLimitException(error)
            -5 -> SsoException.ValidationException(error)
            else -> SsoException.RegistrationException(error)
        }

        SsoError.logError(error, ex)
    }

    private fun showResult(result: SsoResult<UserInfo>, email: String) {
        registerView.hideLoading()
        registerView.showApiResult(result, email)
    }

    private fun showFieldErrors(error: SsoError) {
        val fields = error.fieldRelated
        val messages = error.labels

        var showReconfigure = false
        val errors = HashMap<String, ErrorMessage>()

        // Pairs fieldRelated and labels by index, so labels must be at least as long as
        // fieldRelated.
        for (index in fields.indices) {

            val field = fields[index]

            if (isRequiredField(field)) {
                showReconfigure = true
            }

            val message = messages[index]
            val errorMessage = ErrorMessage(message = message)
            errors[field] = errorMessage
        }

        // Stored so that restoreFieldErrors shows these again on the next showForm, for example
        // after going back a step.
        formValidationErrorFromApi = errors

        // On step 1, an error naming any required field returns to step 0, where a later showForm
        // shows it. Errors only for optional fields, or any error on step 0, are shown at once.
        if (showReconfigure && step != 0) {
            goBack()
        } else {
            registerView.showErrors(errors)
        }
    }

    private fun restoreFieldErrors() {
        // Skips when no field-related registration error has happened yet. Once set, the stored
        // errors are shown on every later showForm.
        if (!::formValidationErrorFromApi.isInitialized) {
            return
        }

        registerView.showErrors(formValidationErrorFromApi)
    }

    companion object {
        /**
         * Looks up the submit action again for each registration.
         */
        private fun getSubmitAction(): FormSubmitAction {
            return ServiceLocator.emailService.getFieldGroups()
        }
    }

}
