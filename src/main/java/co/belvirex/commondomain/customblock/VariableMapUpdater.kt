package co.belvirex.commondomain.customblock

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Publishes the variables a custom block page reads and empties them when the page goes away. */
class VariableMapUpdater(private val variables: MutableStateFlow<Map<String, Any?>>) {

    val variableMapStateFlow: StateFlow<Map<String, Any?>> = variables

    fun clear() {
        variables.value = emptyMap()
    }
}
