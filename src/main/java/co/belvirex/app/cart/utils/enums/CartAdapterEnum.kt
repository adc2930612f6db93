package co.belvirex.app.cart.utils.enums

/** The kinds of rows of the cart list; their ordinals are the adapter's view types. */
enum class CartAdapterEnum { EMPTY, PRODUCT, GWP_ITEM, PROTECTION, ROUTE_PROTECTION_ITEM, CUSTOM_CART_ITEM }
