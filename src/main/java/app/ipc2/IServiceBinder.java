package app.ipc2;

import android.os.IInterface;

/**
 * Declares no methods of its own, so implementers provide only IInterface's asBinder().
 */
public interface IServiceBinder extends IInterface {

}
