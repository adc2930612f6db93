/*
 * Gives view models a loading flag that starts false. postValue lets both setters run off the main
 * thread, and the value is delivered later.
 */
package co.belvirex.app.modules.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    val loadingLiveData = MutableLiveData(false)

    fun showLoading() = loadingLiveData.postValue(true)

    fun hideLoading() = loadingLiveData.postValue(false)
}
