package observable

import androidx.lifecycle.MutableLiveData

/** A LiveData holder for any result value, set by view models and observed by screens. */
open class ObservableData : MutableLiveData<Any>()
