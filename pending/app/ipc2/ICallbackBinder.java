package app.ipc2;

import android.os.IInterface;

import annotations.BinderApi;

/**
 * Marker interface for binder callback interfaces; it declares no methods of its own.
 */
@BinderApi
public interface ICallbackBinder extends IInterface {

}
