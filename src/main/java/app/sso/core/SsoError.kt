/*
 * Describes a single-sign-on failure as an error type code with related field names, display
 * labels, an optional raw server response and an optional cause. Instances come only from Builder,
 * which collects the lists step by step and passes them to the private constructor in build. The
 * companion's negative constants name known codes, and logError picks a log level from them.
 */
package app.sso.core

import timber.log.Timber

class SsoError private constructor(
    val errorType: Int,
    val fieldRelated: List<String>,
    val labels: List<String>,
    private val serverResponse: String?,
    val throwable: Throwable?,
) {

    fun hasFieldRelated(): Boolean = fieldRelated.isNotEmpty()

    /**
     * True only for ERROR_NO_INTERNET_CONNECTION (-2); logError uses it to log such errors at
     * debug level.
     */
    val isInternalError: Boolean
        get() = errorType == ERROR_NO_INTERNET_CONNECTION

    /**
     * Returns an empty string, not null, when no labels were added.
     */
    fun getFirstLabel(): String = if (labels.isNotEmpty()) labels[0] else ""

    /**
     * The only place the private serverResponse is exposed.
     */
    override fun toString(): String =
        "SsoError{" +
            "errorType=" + errorType +
            ", fieldRelated=" + fieldRelated +
            ", labels=" + labels +
            ", serverResponse='" + serverResponse + '\''.toString() +
            ", throwable=" + throwable +
            '}'.toString()

    companion object {
        const val ERROR_NO_INTERNET_CONNECTION = -2
        const val ERROR_INVALID_NICKNAME = -7
        // The profile read answers this while the account has not accepted the active consents.
        const val CONSENT_NOT_SUBMITTED = -3


        // Logs the error's string for no-connection errors and otherwise the throwable passed in,
        // which need not be the error's own throwable.
        fun logError(error: SsoError, throwable: Throwable) {
            if (error.isInternalError) {
                Timber.d(error.toString())
            } else {
                Timber.e(throwable)
            }
        }
    }

    class Builder(private val errorType: Int) {
        private val labels: MutableList<String>
        private val fieldRelated: MutableList<String>
        private var serverResponse: String? = null
        private var throwable: Throwable? = null

        init {
            this.labels = ArrayList()
            this.fieldRelated = ArrayList()
        }

        fun addLabel(label: String): Builder {
            labels.add(label)
            return this
        }

        fun addLabels(labels: List<String>): Builder {
            this.labels.addAll(labels)
            return this
        }

        fun addFieldRelated(fieldRelated: String): Builder {
            this.fieldRelated.add(fieldRelated)
            return this
        }

        fun addFieldsRelated(fieldsRelated: List<String>): Builder {
            this.fieldRelated.addAll(fieldsRelated)
            return this
        }

        fun setServerResponse(serverResponse: String?): Builder {
            this.serverResponse = serverResponse
            return this
        }

        fun setThrowable(t: Throwable): Builder {
            this.throwable = t
            return this
        }

        /**
         * Passes the Builder's own lists, so labels or fields added to this Builder afterwards
         * also show up in errors already built.
         */
        fun build(): SsoError = SsoError(
            errorType,
            fieldRelated,
            labels,
            serverResponse,
            throwable,
        )
    }
}
