package observable;

import androidx.lifecycle.MutableLiveData;

/**
 * The live value a checkout request writes its result into; screens observe it. A MutableLiveData
 * under the name the checkout view model uses.
 */
public class ObservableData<T> extends MutableLiveData<T> {
}
