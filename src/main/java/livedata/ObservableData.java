package livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * A value screens observe and view models set, on the main thread ({@code setValue}) or from a
 * background thread ({@code postValue}).
 */
public class ObservableData<T> extends MutableLiveData<T> {
}
