/*
 * Two shipping choices: to the shopper, or to a store.
 */
package co.belvirex.commonui.enums

enum class ShippingSelection { SHIP_TO_ME, SHIP_TO_STORE }
