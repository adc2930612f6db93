package co.belvirex.app.utils.customblock

import android.os.Build
import co.belvirex.app.utils.helpers.BuildConfigUtil
import kotlinx.coroutines.flow.MutableStateFlow

/** The variables every custom block page can read: the platform, the app version and the device. */
class CustomBlockGlobalVariables {

    val variables = MutableStateFlow<Map<String, Any?>>(
        mapOf("platform" to "android", "appVersion" to BuildConfigUtil().externalVersionName, "osVersion" to Build.VERSION.RELEASE)
    )

    val deviceStateFlow = DeviceState()

    inner class DeviceState {
        var height: Float = 0f
            set(value) {
                field = value
                variables.value = variables.value + ("device" to mapOf("height" to value))
            }
    }
}
