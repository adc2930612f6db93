package co.belvirex.utilities.models

/** URL query parameters in order, each name with its values. */
data class QueryParameters(val params: List<Pair<String, List<String>>> = emptyList()) {
    companion object {
        fun orEmpty(queryParameters: QueryParameters?): QueryParameters =
            queryParameters?.takeIf { it.params != null } ?: QueryParameters()

        /** Adds the parameters of [other], replacing those of [base] with the same name. */
        fun addOrReplace(base: QueryParameters, other: QueryParameters): QueryParameters {
            val names = other.params.map { it.first }.toSet()
            return QueryParameters(base.params.filterNot { it.first in names } + other.params)
        }

        fun add(base: QueryParameters, other: QueryParameters): QueryParameters = QueryParameters(base.params + other.params)
    }
}
