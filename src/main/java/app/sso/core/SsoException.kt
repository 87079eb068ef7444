/*
 * Sealed set of exception types that each wrap an SsoError, so callers can catch or branch on the
 * kind of failure. Every subclass only passes its error up: the message is the error's toString
 * and the cause is its throwable, which may be null.
 */
package app.sso.core

sealed class SsoException(ssoError: SsoError) : Exception(ssoError.toString(), ssoError.throwable) {
    class SessionExpiredException(ssoError: SsoError) : SsoException(ssoError)

    class AccountLockedException(ssoError: SsoError) : SsoException(ssoError)

    class InvalidCredentialsException(ssoError: SsoError) : SsoException(ssoError)

    class ValidationException(ssoError: SsoError) : SsoException(ssoError)

    class ParseException(ssoError: SsoError) : SsoException(ssoError)

    class NetworkException(ssoError: SsoError) : SsoException(ssoError)

    class TimeoutException(ssoError: SsoError) : SsoException(ssoError)

    class ServerException(ssoError: SsoError) : SsoException(ssoError)

    class UnknownSsoException(ssoError: SsoError) : SsoException(ssoError)

    class RateLimitException(ssoError: SsoError) : SsoException(ssoError)

    class RegistrationException(ssoError: SsoError) : SsoException(ssoError)
}
