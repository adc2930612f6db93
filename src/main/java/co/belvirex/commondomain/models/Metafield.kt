package co.belvirex.commondomain.models

import com.google.gson.JsonPrimitive

/** A customer metafield the app requests under its alias. */
open class Metafield(val alias: String) {

    class DataOptOutMetafield(alias: String, val jsonFieldConfig: JsonFieldConfig?) : Metafield(alias)

    /** Where the opt-out flag sits in a JSON metafield, and the value that means "opted out". */
    data class JsonFieldConfig(val key: String, val optedOutValue: String = "true") {
        fun readValueFromJson(json: JsonPrimitive?): Boolean = json?.asString.equals(optedOutValue, ignoreCase = true)
    }
}
