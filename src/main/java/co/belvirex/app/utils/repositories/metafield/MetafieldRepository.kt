package co.belvirex.app.utils.repositories.metafield

import co.belvirex.commondomain.models.Metafield

object MetafieldRepository {
    /** The customer metafields that custom blocks read, set from the app's configuration. */
    var customBlockCustomerMetafields: List<Metafield> = emptyList()
}
