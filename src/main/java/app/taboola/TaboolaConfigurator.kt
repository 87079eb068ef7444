package app.taboola

import android.content.Context
import app.recommendation.url.RecommendationUrls
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import io.reactivex.Single

/**
 * Holds the Taboola configuration: the config, the base URL, the request paths and the repository.
 */
object TaboolaConfigurator {

    /**
     * A configuration class holding properties needed to configure the Taboola framework.
     *
     * @property taboolaEnabled Flag indicating if Taboola feature is enabled.
     * @property taboolaApiKey The Taboola API key.
     * @property publisherId The publisher identifier, used to build the base URL.
     * @property deviceId A reactive RxJava [Single] containing the identifier for the device.
     */
    data class Config(
        val taboolaEnabled: Boolean,
        val taboolaApiKey: String,
        val publisherId: String,
        val deviceId: Single<String>
    )

    /**
     * These stay unset until init runs; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: Config
    lateinit var baseUrl: String
    lateinit var recommendationsPath: String
    lateinit var visibilityPath: String
    lateinit var repository: TaboolaRecommendationRepository

    /**
     * Constructs the complete URL for a publisher based on the provided context and publisher ID.
     *
     * @param context The context used to access string resources.
     * @param publisherId The unique identifier for the publisher.
     * @return A fully constructed URL for the publisher.
     */
    private fun buildUrl(context: Context, publisherId: String): String {
        // The publisher ID is placed into the URL template taken from string resources.
        val template = context.getString(R.string.taboola_recommendations_url)
        return RecommendationUrls.buildPublisherUrl(template, publisherId)
    }

    /**
     * Initializes the Taboola configuration with the given [context], [config], and [repository].
     *
     * This method must be called before the configuration values are read.
     *
     * @param context The context used to access resources.
     * @param config The configuration object containing Taboola settings such as publisher ID and device ID.
     * @param repository The Taboola recommendation repository.
     */
    @JvmStatic
    fun init(context: Context, config: Config, repository: TaboolaRecommendationRepository) {
        // Calling init again replaces every value, including the repository.
        this.config = config
        // Built from the argument's publisherId, so it does not depend on the config assigned just
        // above.
        this.baseUrl = buildUrl(context, config.publisherId)
        this.recommendationsPath = context.getString(R.string.taboola_recommendation_path)
        this.visibilityPath = context.getString(R.string.taboola_visibility_path)
        this.repository = repository
    }

    /**
     * Checks whether the Taboola integration is enabled in the current configuration.
     *
     * @return `true` if Taboola is enabled; `false` otherwise.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        // Throws instead of returning false when init has not been called.
        return config.taboolaEnabled
    }
}
