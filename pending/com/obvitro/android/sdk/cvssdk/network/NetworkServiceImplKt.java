/*
 * Declares one private string constant and nothing else, with no methods.
 */
package com.obvitro.android.sdk.cvssdk.network;

public final class NetworkServiceImplKt {
    private static final String TAG = "CVSSDK : NetworkServiceImpl";
}
