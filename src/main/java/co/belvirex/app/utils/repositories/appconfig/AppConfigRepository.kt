/*
 * Loads the app config JSON from the backend and pushes its feature flags and theme options into
 * their shared holders. It then publishes the whole config to observers.
 */
package co.belvirex.app.utils.repositories.appconfig

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.interfaces.AppConfigRepositoryInterface
import co.belvirex.commondomain.models.AppConfig
import co.belvirex.standin.StandInBackend
import com.google.gson.Gson

/** The app config from the Belvirex backend; loading it sets the feature flags and theme options. */
object AppConfigRepository : AppConfigRepositoryInterface {
    private val mutableAppConfig = MutableLiveData<AppConfig?>()
    override val appConfigLiveData: LiveData<AppConfig?> = mutableAppConfig

    fun load() {
        val appConfig = Gson().fromJson(StandInBackend.appConfig(), AppConfig::class.java)
        // Flags are replaced only when the config carries them, while themeOptions is always
        // overwritten, even with null.
        appConfig.featureFlags?.let { FeatureFlagRepository.featureFlags = it }
        BelvirexConfiguration.themeOptions = appConfig.themeOptions
        // This is set last so observers see the flags and theme already updated. setValue must run
        // on the main thread, so load must as well.
        mutableAppConfig.value = appConfig
    }
}
