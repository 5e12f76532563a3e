/*
 * Tells the splash screen to move on. When created, it waits three seconds on the IO dispatcher
 * and then posts one Unit to the LiveData's observers.
 */
package ussd.miron.soft.uz.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashViewModel:ViewModel() {
    private val _openNextLiveData = MutableLiveData<Unit>()
    /**
     * Exposes the mutable LiveData itself, so observers could also post to it.
     */
    val openLiveData = _openNextLiveData

    init {
        viewModelScope.launch(Dispatchers.IO) {
            delay(3000)
            // Uses postValue because this code runs off the main thread. viewModelScope cancels
            // the coroutine if the ViewModel is cleared before the delay ends.
            _openNextLiveData.postValue(Unit)
        }
    }
}
