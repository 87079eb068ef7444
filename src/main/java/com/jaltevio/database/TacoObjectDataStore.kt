package com.jaltevio.database

import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.model.Taco

/**
 * One taco by key; a key not stored gives an unknown taco.
 */
class TacoObjectDataStore(private val tacoHelper: TacoHelper) : CachedDataStore<String, Taco>() {
    override fun readFromDatabase(key: String): Taco = tacoHelper.getTaco(key)
}
