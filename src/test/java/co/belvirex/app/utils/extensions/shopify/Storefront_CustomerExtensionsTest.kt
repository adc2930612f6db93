/*
 * Checks the two mappings into BelvirexCustomer. The first starts from a Storefront.Customer built
 * field by field with put, where metafields sit under keys made of "metafield__" plus an alias.
 * The second starts from the customer account query data. The aliases read are those listed in
 * MetafieldRepository.customBlockCustomerMetafields. A DataOptOutMetafield config names the
 * metafield holding a JSON object whose flag sets hasOptedOut.
 */
package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.utils.repositories.metafield.MetafieldRepository
import co.belvirex.commondomain.commerce.BelvirexAddress
import co.belvirex.commondomain.commerce.BelvirexCustomer
import co.belvirex.commondomain.commerce.BelvirexMetafieldValue
import co.belvirex.commondomain.commerce.UserTokens
import co.belvirex.commondomain.models.Metafield
import co.belvirex.multiplatform.services.shopify.customer.models.GetCustomerInformationQuery
import com.shopify.buy3.Storefront
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Storefront_CustomerExtensionsTest {

    private val tokens = UserTokens("access-token")
    /**
     * The opt-out lives in the "marketing" metafield, as a JSON object whose "optedOut" field is
     * the flag.
     */
    private val optOut = Metafield.DataOptOutMetafield("marketing", Metafield.JsonFieldConfig("optedOut"))

    /**
     * Every test metafield shares the "custom" namespace, and value may be null to model a
     * metafield without a value.
     */
    private fun metafield(id: String, key: String, value: String?) =
        Storefront.Metafield().put("id", id).put("key", key).put("namespace", "custom").put("value", value)

    /**
     * Carries two aliased metafields, "size" with a value and "empty" without, and no opt-out
     * metafield. Tests add "metafield__marketing" when they need one.
     */
    private fun customer() = Storefront.Customer()
        .put("id", "gid://shopify/Customer/7012")
        .put("email", "ada@belvirex.co")
        .put("firstName", "Ada")
        .put("lastName", "Lovelace")
        .put("phone", "+4412345")
        .put("defaultAddress", Storefront.MailingAddress().put("address1", "1 Bond St").put("city", "London").put("country", "UK"))
        .put("metafield__size", metafield("m1", "size", "M"))
        .put("metafield__empty", metafield("m2", "empty", null))

    @Test
    fun `a storefront customer maps with its address, aliased metafields and opt-out`() {
        // Of the three listed aliases only "size" survives: "empty" has a null value, and
        // "missing" has no aliased field at all.
        MetafieldRepository.customBlockCustomerMetafields = listOf(Metafield("size"), Metafield("empty"), Metafield("missing"))
        val marketing = metafield("m3", "marketing", """{"optedOut": true}""")

        // The customer gid maps to the bare "7012". The address takes the customer's email, names
        // and phone along with its own street, city and country.
        val mapped = customer().put("metafield__marketing", marketing).toBelvirexCustomer(tokens, optOut)

        assertEquals(
            BelvirexCustomer(
                id = "7012",
                email = "ada@belvirex.co",
                userTokens = tokens,
                defaultAddress = BelvirexAddress("1 Bond St", "London", "UK", "ada@belvirex.co", "Ada", "Lovelace", "+4412345"),
                firstName = "Ada",
                lastName = "Lovelace",
                metafields = listOf(BelvirexMetafieldValue("size", "custom", "M", "m1")),
                dataOptOutMetafieldValue = BelvirexMetafieldValue("marketing", "custom", """{"optedOut": true}""", "m3"),
                hasOptedOut = true
            ),
            mapped
        )
    }

    @Test
    fun `without the opt-out metafield, its flag or a JSON object in it the customer has not opted out`() {
        // Neither an absent metafield nor a null config may opt the customer out.
        assertFalse(customer().toBelvirexCustomer(tokens, optOut).hasOptedOut)
        assertFalse(customer().toBelvirexCustomer(tokens, null).hasOptedOut)
        val optedIn = customer().put("metafield__marketing", metafield("m3", "marketing", """{"optedOut": false}"""))
        // hasOptedOut can also be called on the Storefront customer directly, and a JSON false
        // stays false.
        assertFalse(optedIn.hasOptedOut(optOut))
        // A null value and a value that is not JSON ("yes") must both read as not opted out
        // instead of throwing.
        assertFalse(customer().put("metafield__marketing", metafield("m3", "marketing", null)).toBelvirexCustomer(tokens, optOut).hasOptedOut)
        assertFalse(customer().put("metafield__marketing", metafield("m3", "marketing", "yes")).toBelvirexCustomer(tokens, optOut).hasOptedOut)
    }

    /**
     * The query id has no gid prefix, so "7012" passes through unchanged. The first address's null
     * address1 becomes an empty string. Metafields without an id, and null entries, are dropped.
     */
    @Test
    fun `customer account data maps its first address and complete metafields`() {
        val data = GetCustomerInformationQuery.Data(
            GetCustomerInformationQuery.Customer(
                id = "7012",
                emailAddress = GetCustomerInformationQuery.EmailAddress("ada@belvirex.co"),
                firstName = "Ada",
                lastName = "Lovelace",
                addresses = GetCustomerInformationQuery.Addresses(
                    listOf(GetCustomerInformationQuery.Edge(GetCustomerInformationQuery.Node(null, "London", "UK")))
                ),
                metafields = listOf(
                    GetCustomerInformationQuery.Metafield("m1", "size", "custom", "M"),
                    GetCustomerInformationQuery.Metafield(null, "orphan", "custom", "x"),
                    null
                )
            )
        )

        // This mapping takes no opt-out config, so the expected customer leaves the opt-out fields
        // at their defaults, and the tokens come from the caller.
        assertEquals(
            BelvirexCustomer(
                id = "7012",
                email = "ada@belvirex.co",
                userTokens = tokens,
                defaultAddress = BelvirexAddress("", "London", "UK"),
                firstName = "Ada",
                lastName = "Lovelace",
                metafields = listOf(BelvirexMetafieldValue("size", "custom", "M", "m1"))
            ),
            data.toBelvirexCustomer(tokens)
        )
    }
}
