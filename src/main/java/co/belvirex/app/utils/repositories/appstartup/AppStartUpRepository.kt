package co.belvirex.app.utils.repositories.appstartup

import co.belvirex.app.utils.repositories.appconfig.AppConfigRepository

/** The work the app does at start-up: done once the app config is loaded. */
class AppStartUpRepository {
    fun isInitialized(): Boolean = AppConfigRepository.appConfigLiveData.value != null
}
