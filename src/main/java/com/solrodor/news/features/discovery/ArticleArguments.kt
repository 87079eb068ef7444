package com.solrodor.news.features.discovery

import android.os.Bundle
import com.jaltevio.model.Taco

/**
 * Arguments of the feature-discovery hints that are about a topic.
 */
object ArticleArguments {

    @JvmStatic
    fun forTaco(taco: Taco?): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("args_taco", taco)
        return bundle
    }
}
