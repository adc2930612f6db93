/*
 * Binds LiveData observers and Flow collectors to a Fragment's view lifecycle, so they stop when
 * the view is destroyed. Each helper takes a pair of source and handler, and must be called while
 * the fragment has a view, since viewLifecycleOwner throws without one.
 */
package co.belvirex.commonandroid.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import co.belvirex.commondomain.utils.SingleLiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun <T> Fragment.setupObserver(observer: Pair<LiveData<T>, (T) -> Unit>) {
    observer.first.observe(viewLifecycleOwner) { observer.second(it) }
}

/**
 * The event's Unit value is dropped, and the handler takes no argument.
 */
fun Fragment.setupSingleEventObserver(observer: Pair<SingleLiveEvent<Unit>, () -> Unit>) {
    observer.first.observe(viewLifecycleOwner) { observer.second() }
}

/**
 * The returned Job lets the caller cancel collection early; otherwise it ends when the view's
 * lifecycleScope is cancelled.
 */
fun <T> Fragment.setupFlowObserver(observer: Pair<Flow<T>, (T) -> Unit>): Job =
    viewLifecycleOwner.lifecycleScope.launch { observer.first.collect { observer.second(it) } }
