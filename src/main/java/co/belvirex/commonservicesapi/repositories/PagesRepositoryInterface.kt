/*
 * Suspending page lookups by id or by type; either lookup may return null.
 */
package co.belvirex.commonservicesapi.repositories

import co.belvirex.multiplatform.models.pages.PageInfo

interface PagesRepositoryInterface {
    suspend fun getPageInfoById(pageId: String): PageInfo?
    suspend fun getPageInfoByType(type: String): PageInfo?
}
