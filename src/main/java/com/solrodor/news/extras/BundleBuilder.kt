/*
 * Chainable builder that fills one Bundle and skips null values, so a null leaves the key absent
 * rather than stored.
 */
package com.solrodor.news.extras

import android.os.Bundle

/**
 * Capacity is only the initial size hint passed to Bundle.
 */
class BundleBuilder(private val capacity: Int = 1) {

    private val bundle = Bundle(capacity)

    fun putBoolean(key: String, value: Boolean?): BundleBuilder {
        value?.let {
            bundle.putBoolean(key, it)
        }
        return this
    }

    fun putInt(key: String, value: Int?): BundleBuilder {
        value?.let {
            bundle.putInt(key, it)

        }
        return this
    }

    fun putString(key: String, value: String?): BundleBuilder {
        value?.let {
            bundle.putString(key, it)
        }
        return this
    }

    /**
     * Returns the same instance each time, so puts made after build also change bundles already
     * returned.
     */
    fun build(): Bundle = bundle
}
