/*
 * Names one web bridge page to show: its id, its source URL and its kind.
 */
package co.belvirex.commonui.pokos.webbridgepages

import co.belvirex.commondomain.enums.webbridgepages.WebBridgePageType

data class WebBridgePageBlock(val pageId: String, val sourceUrl: String, val webBridgePageType: WebBridgePageType)
