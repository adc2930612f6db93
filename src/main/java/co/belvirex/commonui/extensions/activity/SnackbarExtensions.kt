/*
 * Shows long-duration snackbars on the activity's content view. Each kind sets the background to
 * its theme colour and the text to onPrimary. All three public helpers go through the private
 * showSnackbar.
 */
package co.belvirex.commonui.extensions.activity

import android.app.Activity
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import co.belvirex.commonui.pokos.BelvirexError
import com.google.android.material.snackbar.Snackbar

fun Activity.showSuccessSnackbar(message: String, themeV2Colors: ThemeV2Colors) =
    showSnackbar(message, themeV2Colors.successColor, themeV2Colors)

fun Activity.showWarningSnackbar(message: String, themeV2Colors: ThemeV2Colors) =
    showSnackbar(message, themeV2Colors.warningColor, themeV2Colors)

fun Activity.showErrorSnackbar(error: BelvirexError, themeV2Colors: ThemeV2Colors) =
    showSnackbar(error.message, themeV2Colors.errorColor, themeV2Colors)

/**
 * android.R.id.content is the activity's content root, so the snackbar attaches to whatever layout
 * the activity set. apply shows the snackbar and still returns it, so callers can keep it, for
 * example to dismiss it.
 */
private fun Activity.showSnackbar(message: String, color: Int, themeV2Colors: ThemeV2Colors) =
    Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
        .setBackgroundTint(color)
        .setTextColor(themeV2Colors.onPrimaryColor)
        .apply { show() }
