/*
 * Data classes that mirror the response of the customer information query, field by field, with no
 * logic.
 */
package co.belvirex.multiplatform.services.shopify.customer.models

/** The Customer Account API query for the signed-in customer, as its response is read. */
class GetCustomerInformationQuery {
    data class Data(val customer: Customer)

    /**
     * addresses follows the GraphQL connection shape: edges, each holding a node.
     */
    data class Customer(
        val id: String,
        val emailAddress: EmailAddress?,
        val firstName: String?,
        val lastName: String?,
        val addresses: Addresses,
        val metafields: List<Metafield?>,
    )

    data class EmailAddress(val emailAddress: String?)

    data class Addresses(val edges: List<Edge>)

    data class Edge(val node: Node)

    data class Node(val address1: String?, val city: String?, val country: String?)

    /**
     * Every field may be null, and the metafields list itself may hold null entries.
     */
    data class Metafield(val id: String?, val key: String?, val namespace: String?, val value: String?)
}
