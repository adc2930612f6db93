package co.belvirex.app.utils.extensions.shopify

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront
import java.util.Date

/** A product's flash sale: the price holds between its start and end. */
data class FlashSaleData(val startTime: Date, val endTime: Date)

fun getImageUrl(variant: Storefront.ProductVariant): String? = variant.image?.url

/** The product's "flash_sale" metafield, JSON with "start" and "end" in epoch milliseconds. */
fun Storefront.Product.getFlashSaleData(): FlashSaleData? {
    val json = (get("metafield__flash_sale") as? Storefront.Metafield)?.value ?: return null
    val sale = Gson().fromJson(json, JsonObject::class.java)
    return FlashSaleData(Date(sale["start"].asLong), Date(sale["end"].asLong))
}
