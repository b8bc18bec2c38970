/*
 * Callback that receives result data; the default onResult does nothing.
 */
package app.callback;

import result.ResultData;

public interface ResultListener {
    default void onResult(ResultData resultData){

    }
}
