package app.ipc2;

import android.os.IInterface;

import annotations.BinderApi;

/**
 * Marker interface for binder service interfaces; it declares no methods of its own.
 */
@BinderApi
public interface IServiceBinder extends IInterface {

}
