/*
 * Wraps a possibly absent UserInfo together with an EventOrigin, and the subclass chosen marks the
 * kind of event. Constructors are private or internal, so outside this module events are made
 * through the Factory companion. Only the tracked kinds take an origin, defaulting to Default; the
 * others always use Default, and only UserStateEvent accepts a null user.
 */
package app.sso.core

import f.f.k.social.UserInfo

open class UserEvent private constructor(
    val userInfo: UserInfo?,
    val eventOrigin: EventOrigin,
) {
    class ShortUserEvent internal constructor(userInfo: UserInfo) : UserEvent(userInfo, EventOrigin.Default)
    class TrackedUserEvent internal constructor(userInfo: UserInfo, eventOrigin: EventOrigin) :
        UserEvent(userInfo, eventOrigin)

    class OriginTrackedUserEvent internal constructor(userInfo: UserInfo, eventOrigin: EventOrigin) :
        UserEvent(userInfo, eventOrigin)

    class UserStateEvent internal constructor(userInfo: UserInfo?) : UserEvent(userInfo, EventOrigin.Default)
    class UserSignalEvent internal constructor(userInfo: UserInfo) : UserEvent(userInfo, EventOrigin.Default)

    sealed class EventOrigin {
        object Home : EventOrigin()
        object Article : EventOrigin()
        object Login : EventOrigin()
        object Settings : EventOrigin()
        object Deeplink : EventOrigin()
        object Unknown : EventOrigin()
        object Default : EventOrigin()
        object Bookmarks : EventOrigin()
        object Notifications : EventOrigin()
        object Comments : EventOrigin()
        object Topics : EventOrigin()
        object Authors : EventOrigin()
        object MyAccount : EventOrigin()
    }

    /**
     * Compares runtime class and userInfo only; eventOrigin is ignored, so two TrackedUserEvents
     * with the same user but origins Home and Login are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserEvent

        // A null userInfo makes this false, so two distinct UserStateEvents built with null are
        // unequal even though both hash to 0.
        return userInfo?.equals(other.userInfo) ?: false
    }

    override fun hashCode(): Int = userInfo?.hashCode() ?: 0

    companion object Factory {

        fun newShortEvent(userInfo: UserInfo): ShortUserEvent = ShortUserEvent(userInfo)

        fun newTrackedEvent(userInfo: UserInfo, eventOrigin: EventOrigin = EventOrigin.Default): TrackedUserEvent =
            TrackedUserEvent(userInfo, eventOrigin)

        fun newStateEvent(userInfo: UserInfo?): UserStateEvent = UserStateEvent(userInfo)

        fun newSignalEvent(userInfo: UserInfo): UserSignalEvent = UserSignalEvent(userInfo)

        fun newOriginTrackedEvent(
            userInfo: UserInfo,
            eventOrigin: EventOrigin = EventOrigin.Default,
        ): OriginTrackedUserEvent = OriginTrackedUserEvent(userInfo, eventOrigin)
    }
}
