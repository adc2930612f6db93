@file:JvmName("WebBridgePagesFeatureImplKt")

package co.belvirex.webbridgepages.di

import co.belvirex.app.BelvirexBaseApplication

internal fun internalGraph(): WebBridgePagesInternalGraphComponent {
    // Requesting the feature builds the graph and assigns internalGraphComponent
    BelvirexBaseApplication.instance.getWebBridgePagesFeature()
    return internalGraphComponent
}

/**
 * Reading this before any graph has been built throws UninitializedPropertyAccessException.
 */
internal lateinit var internalGraphComponent: WebBridgePagesInternalGraphComponent
