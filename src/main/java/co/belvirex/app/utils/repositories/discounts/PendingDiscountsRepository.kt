package co.belvirex.app.utils.repositories.discounts

interface PendingDiscountsRepositoryInterface {
    fun add(code: String)
    fun get(): Set<String>
    fun clear()
}

/** Discount codes that arrived (a deep link, a page) before the cart could apply them. */
class PendingDiscountsRepository : PendingDiscountsRepositoryInterface {
    private val codes = linkedSetOf<String>()

    override fun add(code: String) {
        codes += code
    }

    override fun get(): Set<String> = codes.toSet()

    override fun clear() = codes.clear()
}
