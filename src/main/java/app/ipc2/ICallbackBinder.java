/*
 * Declares no methods of its own, so implementers provide only IInterface's asBinder().
 */
package app.ipc2;

import android.os.IInterface;

public interface ICallbackBinder extends IInterface {

}
