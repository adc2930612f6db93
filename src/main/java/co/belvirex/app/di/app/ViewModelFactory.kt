/*
 * Looks up the requested class in the map that Dagger builds from ViewModelKey bindings and
 * returns whatever that provider gives. A class with no binding throws IllegalArgumentException
 * naming the class.
 */
package co.belvirex.app.di.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/** Creates the view models a feature's graph binds into its map. */
class ViewModelFactory @Inject constructor(
    private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        (viewModels[modelClass] ?: throw IllegalArgumentException("Unknown view model: $modelClass")).get() as T
}
