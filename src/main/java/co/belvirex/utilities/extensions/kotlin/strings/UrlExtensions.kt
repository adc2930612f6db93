/*
 * Appends query parameters to a URL string and returns a Uri.
 */
package co.belvirex.utilities.extensions.kotlin.strings

import android.net.Uri
import co.belvirex.utilities.models.QueryParameters

fun String.appendParamsToUrl(queryParameters: QueryParameters): Uri =
    Uri.parse(this).buildUpon().apply {
        // Each value becomes its own parameter in list order, after any the URL already has:
        // ("size", ["S","M"]) adds size=S&size=M, and Uri.Builder encodes them.
        queryParameters.params.forEach { (name, values) -> values.forEach { appendQueryParameter(name, it) } }
    }.build()
