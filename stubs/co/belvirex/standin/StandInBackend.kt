/*
 * Answers cart, product, discount, gift card, Route, loyalty and wishlist requests from a JSON
 * resource that is read once on first use, and keeps carts and wishlists in memory for the life of
 * the process. Carts sit in a map by id, and each change mutates the stored Cart through put,
 * which returns that same object. Line, discount code and gift card changes then go through
 * priced, which sums the lines, takes off applicable codes in order, spends gift card balances and
 * clamps the total at zero. A customer's wishlists are copied from the data on the first read,
 * then replaced whole by each add or remove.
 */
package co.belvirex.standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Stand-in for the remote services this app calls, which can't be had here: the Belvirex backend
 * (app config, theme, pages, checkout options), the Shopify Storefront API (products, variants, carts
 * with discount codes, gift cards, note and attributes), Route's order protection quotes, the wishlist,
 * loyalty and gift engine services. It answers from standin-data.json and from what it is asked.
 */
object StandInBackend {

    internal val data: JsonObject by lazy {
        val stream = StandInBackend::class.java.getResourceAsStream("standin-data.json")!!
        Gson().fromJson(stream.reader(), JsonObject::class.java)
    }

    private val carts = mutableMapOf<String, Storefront.Cart>()
    private val wishlistLists = mutableMapOf<String, Map<String, List<String>>>()

    fun store(): JsonObject = data.getAsJsonObject("store")

    fun appConfig(): JsonObject = data.getAsJsonObject("appConfig")

    fun theme(): JsonObject = data.getAsJsonObject("theme")

    fun page(id: String): JsonObject? = data.getAsJsonObject("pages").getAsJsonObject(id)

    fun product(id: String): Storefront.Product? =
        data.getAsJsonArray("products").map { it.asJsonObject }.firstOrNull { it["id"].asString == id }?.let { json ->
            val product = Storefront.Product().put("id", id).put("title", json["title"].asString).put("handle", json["handle"].asString)
            json.getAsJsonObject("flashSale")?.let { product.put("metafield__flash_sale", Storefront.Metafield().put("value", it.toString())) }
            product.put("variants", json.getAsJsonArray("variants").map { element ->
                val variant = element.asJsonObject
                Storefront.ProductVariant()
                    .put("id", variant["id"].asString)
                    .put("title", variant["title"].asString)
                    .put("price", variant["price"].asBigDecimal)
                    .put("compareAtPrice", variant["compareAtPrice"]?.asBigDecimal)
                    .put("sellingPlanIds", variant.getAsJsonArray("sellingPlanIds")?.map { it.asString }.orEmpty())
                    .put("product", product)
            })
        }

    fun variant(id: String): Storefront.ProductVariant? =
        data.getAsJsonArray("products").firstNotNullOfOrNull { product(it.asJsonObject["id"].asString)?.variants?.firstOrNull { v -> v.id == id } }

    fun cartCreate(): Storefront.Cart {
        val cart = Storefront.Cart().put("id", "gid://shopify/Cart/${carts.size + 1}")
            .put("currencyCode", store()["currencyCode"].asString).put("note", "")
            .put("lines", emptyList<Storefront.CartLine>()).put("discountCodes", emptyList<Storefront.CartDiscountCode>())
            .put("attributes", emptyMap<String, String>()).put("giftCards", emptyMap<String, BigDecimal>())
        carts[cart.id] = cart.put("checkoutUrl", "https://${store()["domain"].asString}/cart/c/${cart.id.substringAfterLast('/')}")
        return priced(cart)
    }

    fun cart(cartId: String): Storefront.Cart = carts[cartId] ?: error("Cart not found: $cartId")

    /** Sets the quantity of a variant (with its selling plan) in the cart; 0 removes the line. */
    fun cartLineSet(cartId: String, variantId: String, quantity: Int, sellingPlanId: String?): Storefront.Cart {
        val cart = cart(cartId)
        val merchandise = variant(variantId) ?: throw IllegalArgumentException("Variant is invalid")
        val others = cart.lines.filterNot { it.merchandise.id == variantId && it.sellingPlanId == sellingPlanId }
        val line = Storefront.CartLine().put("id", "$cartId/line/$variantId/${sellingPlanId.orEmpty()}")
            .put("merchandise", merchandise).put("quantity", quantity).put("sellingPlanId", sellingPlanId)
        return priced(cart.put("lines", if (quantity > 0) others + line else others))
    }

    fun cartDiscountCodesUpdate(cartId: String, codes: List<String>): Storefront.Cart =
        priced(cart(cartId).put("discountCodes", codes.map { Storefront.CartDiscountCode().put("code", it) }))

    /** Applies a gift card the data knows when its PIN matches; null when the card is refused. */
    fun cartGiftCardApply(cartId: String, code: String, pin: String): Storefront.Cart? {
        val card = data.getAsJsonObject("giftCards").getAsJsonObject(code.uppercase()) ?: return null
        if (card["pin"] != null && card["pin"].asString != pin) return null
        @Suppress("UNCHECKED_CAST")
        val giftCards = cart(cartId)["giftCards"] as Map<String, BigDecimal>
        return priced(cart(cartId).put("giftCards", giftCards + (code.uppercase() to card["balance"].asBigDecimal)))
    }

    fun cartNoteUpdate(cartId: String, note: String): Storefront.Cart = cart(cartId).put("note", note)

    fun cartAttributesUpdate(cartId: String, attributes: Map<String, String>): Storefront.Cart = cart(cartId).put("attributes", attributes)

    /** Prices the lines and applies the codes the data knows whose minimum the subtotal meets. */
    private fun priced(cart: Storefront.Cart): Storefront.Cart {
        val subtotal = cart.lines.fold(BigDecimal.ZERO) { sum, line -> sum + line.merchandise.price * line.quantity.toBigDecimal() }
        var total = subtotal
        val codes = cart.discountCodes.map { code ->
            val rule = data.getAsJsonObject("discountCodes").getAsJsonObject(code.code.uppercase())
            val applicable = rule != null && subtotal >= (rule["minimumSubtotal"]?.asBigDecimal ?: BigDecimal.ZERO) && subtotal.signum() > 0
            if (applicable) {
                total -= rule!!["amount"]?.asBigDecimal
                    ?: (total * rule["percentage"].asBigDecimal).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
            }
            Storefront.CartDiscountCode().put("code", code.code).put("applicable", applicable)
        }
        @Suppress("UNCHECKED_CAST")
        (cart["giftCards"] as Map<String, BigDecimal>).values.forEach { balance -> total -= balance.min(total.max(BigDecimal.ZERO)) }
        return cart.put("discountCodes", codes).put("subtotalAmount", subtotal.setScale(2))
            .put("totalAmount", total.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP))
    }

    fun routeSettings(): JsonObject? = data.getAsJsonObject("route")

    /** Route prices protection at its rate of the subtotal, rounded up to the product's nearest price tier. */
    fun routeQuote(subtotal: BigDecimal, currencyCode: String): co.belvirex.app.models.cart.OrderProtectionQuote {
        val route = routeSettings() ?: error("Route is not enabled")
        val premium = subtotal * route["rate"].asBigDecimal
        val tiers = product(route["productId"].asString)!!.variants.sortedBy { it.price }
        val tier = tiers.firstOrNull { it.price >= premium } ?: tiers.last()
        return co.belvirex.app.models.cart.OrderProtectionQuote(tier.price, currencyCode, tier.id)
    }

    fun loyaltyPoints(customerId: String): Int = data.getAsJsonObject("loyalty").getAsJsonObject("points")[customerId]?.asInt ?: 0

    fun loyaltyRewardCost(): Int = data.getAsJsonObject("loyalty")["rewardCost"].asInt

    fun giftEngine(): JsonObject? = data.getAsJsonObject("giftEngine")

    fun wishlistSettings(): JsonObject = data.getAsJsonObject("wishlists")

    fun wishlists(customerId: String): Map<String, List<String>> = wishlistLists.getOrPut(customerId) {
        wishlistSettings().getAsJsonObject("lists").getAsJsonObject(customerId)?.entrySet()
            ?.associate { (name, ids) -> name to ids.asJsonArray.map { it.asString } }.orEmpty()
    }

    fun wishlistAdd(customerId: String, listId: String, variantRawId: String): Map<String, List<String>> {
        val lists = wishlists(customerId)
        return (lists + (listId to (lists[listId].orEmpty() + variantRawId).distinct())).also { wishlistLists[customerId] = it }
    }

    fun wishlistRemove(customerId: String, listId: String, variantRawId: String): Map<String, List<String>> {
        val lists = wishlists(customerId)
        return (lists + (listId to lists[listId].orEmpty().minus(variantRawId))).also { wishlistLists[customerId] = it }
    }
}
