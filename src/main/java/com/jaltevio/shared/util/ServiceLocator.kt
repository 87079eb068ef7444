package com.jaltevio.shared.util

/**
 * Holds one instance per process, built by creator from the argument of the first getInstance
 * call; later calls return that instance whatever their argument.
 */
open class ServiceLocator<out T, in A>(private val creator: (A) -> T) {

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator(arg).also { instance = it }
        }
    }
}
