/*
 * Keeps whether the protection toggle starts checked in the app-private belvirex preferences, and
 * reads false until a value is saved. getInstance builds a new wrapper on every call over the
 * application context, and all wrappers read the same file.
 */
package co.belvirex.app.utils.helpers

import android.content.Context
import co.belvirex.app.BelvirexBaseApplication

interface PreferencesHelperInterface {
    var isDefaultProtectionToggleStateChecked: Boolean
}

/** The app's saved settings. */
class PreferencesHelper private constructor(context: Context) : PreferencesHelperInterface {
    private val preferences = context.getSharedPreferences("belvirex", Context.MODE_PRIVATE)

    override var isDefaultProtectionToggleStateChecked: Boolean
        get() = preferences.getBoolean(PROTECTION_TOGGLE_CHECKED, false)
        set(value) = preferences.edit().putBoolean(PROTECTION_TOGGLE_CHECKED, value).apply()

    companion object {
        private const val PROTECTION_TOGGLE_CHECKED = "protection_toggle_checked"

        @JvmStatic
        fun getInstance(): PreferencesHelper = PreferencesHelper(BelvirexBaseApplication.getInstance())
    }
}
