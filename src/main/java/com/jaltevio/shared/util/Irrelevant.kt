package com.jaltevio.shared.util

/**
 * A value that means nothing, for streams where only the emission counts (a first refresh before
 * any click, say).
 */
object Irrelevant
