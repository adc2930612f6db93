/*
 * Defines the app's dependency components and their concrete wiring. BelvirexRepositoryComponent
 * fills each repository slot, reusing single objects for cart, checkout and app config while
 * creating new instances for the rest. The themes and app components are both built from it.
 * BelvirexAppComponent assembles the custom block cart use cases from those repositories and one
 * shared helper, and sends cart note and attribute updates to the checkout repository.
 * ActivityComponent only carries an optional function that starts an intent and returns a flow of
 * its results.
 */
package co.belvirex.app.di.app

import android.content.Intent
import androidx.activity.result.ActivityResult
import co.belvirex.app.utils.repositories.appconfig.AppConfigRepository
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.discounts.PendingDiscountsRepository
import co.belvirex.app.utils.repositories.discounts.PendingDiscountsRepositoryInterface
import co.belvirex.app.utils.repositories.pages.PagesRepository
import co.belvirex.app.utils.repositories.subscriptions.SubscriptionProductsRepository
import co.belvirex.app.utils.repositories.subscriptions.SubscriptionProductsRepositoryInterface
import co.belvirex.app.utils.repositories.themes.ThemesRepository
import co.belvirex.app.utils.usecases.cart.AddItemsToCartUseCase
import co.belvirex.app.utils.usecases.cart.SetSellingPlanOnCartItemUseCase
import co.belvirex.app.utils.usecases.customblock.AddToCartFromCustomBlockUseCase
import co.belvirex.app.utils.usecases.customblock.RemoveCustomBlockCartItemsUseCase
import co.belvirex.app.utils.helpers.CustomBlockCartItemsHelper
import co.belvirex.commondomain.interfaces.AddToCartFromCustomBlockUseCaseInterface
import co.belvirex.commondomain.interfaces.AppConfigRepositoryInterface
import co.belvirex.commondomain.interfaces.CustomBlockActionListener
import co.belvirex.commondomain.interfaces.RemoveCustomBlockCartItemsUseCaseInterface
import co.belvirex.commonservicesapi.repositories.PagesRepositoryInterface
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import co.belvirex.multiplatform.repositories.themes.ThemesRepositoryInterface
import kotlinx.coroutines.flow.Flow

/** The app's repositories, which feature graphs depend on. */
interface RepositoryComponent {
    val pagesRepository: PagesRepositoryInterface
    val themesRepository: ThemesRepositoryInterface
    val cartRepository: CartRepositoryInterface
    val checkoutRepository: CheckoutRepositoryInterface
    val subscriptionProductsRepository: SubscriptionProductsRepositoryInterface
    val appConfigRepository: AppConfigRepositoryInterface
    val pendingDiscountsRepository: PendingDiscountsRepositoryInterface
}

interface ThemesComponent {
    val themeV2Colors: ThemeV2Colors
}

/** App-wide handlers that screens share. */
interface AppComponent {
    val customBlockActionListener: CustomBlockActionListener
    val addToCartFromCustomBlockUseCase: AddToCartFromCustomBlockUseCaseInterface
    val removeCustomBlockCartItemsUseCase: RemoveCustomBlockCartItemsUseCaseInterface
}

/** What the current activity offers: starting an activity and collecting its result. */
interface ActivityComponent {
    /**
     * Nullable, so callers must handle the case where no function has been provided.
     */
    val activityResultFlow: ((Intent) -> Flow<ActivityResult>)?
}

class BelvirexRepositoryComponent : RepositoryComponent {
    override val pagesRepository: PagesRepositoryInterface = PagesRepository()
    /**
     * Typed as the concrete class, which BelvirexThemesComponent reads through the concrete
     * component type it takes.
     */
    override val themesRepository: ThemesRepository = ThemesRepository()
    /**
     * CartRepository, CheckoutRepository and AppConfigRepository are single objects shared by
     * every component built this way; the other repositories are new for each component.
     */
    override val cartRepository: CartRepositoryInterface = CartRepository
    override val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository
    override val subscriptionProductsRepository: SubscriptionProductsRepositoryInterface = SubscriptionProductsRepository()
    /**
     * The same object that BelvirexBaseApplication.onCreate loads before it builds any component.
     */
    override val appConfigRepository: AppConfigRepositoryInterface = AppConfigRepository
    override val pendingDiscountsRepository: PendingDiscountsRepositoryInterface = PendingDiscountsRepository()
}

class BelvirexThemesComponent(repositoryComponent: BelvirexRepositoryComponent) : ThemesComponent {
    /**
     * Read once at construction; this property keeps the object it got even if the repository
     * later exposes a different one.
     */
    override val themeV2Colors: ThemeV2Colors = repositoryComponent.themesRepository.themeV2Colors
}

class BelvirexAppComponent(repositoryComponent: RepositoryComponent) : AppComponent {
    /**
     * One helper instance is shared by the add and remove use cases below.
     */
    private val customBlockCartItemsHelper = CustomBlockCartItemsHelper(
        ShopifyModule.providesShopifyVariantsDataSource(),
        SetSellingPlanOnCartItemUseCase(repositoryComponent.subscriptionProductsRepository, LoggingModule.providesLogHelper())
    )

    /**
     * The nested AddItemsToCartUseCase is built on the same cart and checkout repositories that
     * the removal use case uses.
     */
    override val addToCartFromCustomBlockUseCase = AddToCartFromCustomBlockUseCase(
        repositoryComponent.checkoutRepository,
        AddItemsToCartUseCase(repositoryComponent.cartRepository, repositoryComponent.checkoutRepository, AnalyticsModule.providesAnalyticsHelper()),
        customBlockCartItemsHelper
    )

    override val removeCustomBlockCartItemsUseCase = RemoveCustomBlockCartItemsUseCase(
        repositoryComponent.cartRepository, customBlockCartItemsHelper, AnalyticsModule.providesAnalyticsHelper(), repositoryComponent.checkoutRepository
    )

    /** Cart note and attributes from any custom block go to the shopper's checkout. */
    override val customBlockActionListener = object : CustomBlockActionListener {
        // blockId is not used; the note goes to the checkout repository exactly as given.
        override suspend fun onUpdateCartNote(blockId: String?, note: String) {
            repositoryComponent.checkoutRepository.updateNote(note)
        }

        // The attribute pairs are passed on unchanged, in their given order, including any
        // repeated keys.
        override suspend fun onUpdateCartAttributes(blockId: String?, attributes: List<Pair<String, String>>) {
            repositoryComponent.checkoutRepository.updateAttributes(attributes)
        }
    }
}
