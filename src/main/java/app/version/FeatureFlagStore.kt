/*
 * Reads and writes one boolean flag and observes it as a stream.
 */
package app.version

import io.reactivex.Observable

interface FeatureFlagStore {
    fun observeFlag(): Observable<Boolean>
    fun setFlag(flag: Boolean)
    fun isFlagSet(): Boolean
}
