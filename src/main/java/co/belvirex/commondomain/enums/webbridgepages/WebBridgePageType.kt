/*
 * The kinds of web bridge page that a WebBridgePageBlock can carry.
 */
package co.belvirex.commondomain.enums.webbridgepages

enum class WebBridgePageType { HYBRID_PAGE, PHOENIX_PAGE, PHOENIX_MULTI_PAGE }
