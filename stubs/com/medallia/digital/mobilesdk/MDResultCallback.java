// Stand-in for the Medallia feedback SDK's result callback (served by no registry).
package com.medallia.digital.mobilesdk;

public interface MDResultCallback {
    void onSuccess();

    void onError(MDExternalError error);
}
