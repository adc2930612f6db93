/*
 * Fixed property values for tracker events: where cart adds, updates and views came from, and
 * account, collection and product views from hybrid pages. Also the custom block interaction
 * types, locations and positions, and the wishlist sources. Entries are lowercase, which is why
 * EnumEntryName is suppressed.
 */
@file:Suppress("EnumEntryName")

package com.belvirex.tracker.events

// The tracker's event property values; the names are sent as they are written.

enum class AccountCreateSource { hybrid_page }

enum class CartAddSource { cart_custom_block, cart_favorites, cart_increase_quantity, hybrid_page, phoenix_page }

enum class CartAddType { cart_add }

enum class CartUpdateSource { cart_decrease_quantity, cart_increase_quantity, custom_block_remove, delete, hybrid_page, phoenix_page }

enum class CartUpdateType { product_removed, quantity_added, quantity_removed }

enum class CartViewSource { automatic }

enum class CollectionViewSource { hybrid_page }

enum class CustomBlockInteractionType {
    add_to_cart, discount_applied, discounts_removed, product_viewed, remove_from_cart, update_cart_attributes, update_cart_note
}

enum class CustomBlockLocation { cart, hybrid_page, phoenix_page }

enum class ProductViewSource { hybrid_page }

/**
 * The custom block positions above the cart products and after them.
 */
enum class StaticPosition { above_products, cart_products_list_trailing }

enum class WishlistAddType { cart }

enum class WishlistSource { cart }

enum class WishlistUpdateSource { cart }
