/*
 * Resolves string resources, with format arguments, through the application instance, so callers
 * need no Context of their own.
 */
package co.belvirex.app.utils.repositories.resourcerepository

import co.belvirex.app.BelvirexBaseApplication

interface ResourceRepositoryInterface {
    fun getString(resId: Int, vararg formatArgs: Any): String
}

object ResourceRepository : ResourceRepositoryInterface {
    override fun getString(resId: Int, vararg formatArgs: Any): String =
        BelvirexBaseApplication.getInstance().getString(resId, *formatArgs)
}
