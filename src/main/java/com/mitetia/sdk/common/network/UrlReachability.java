/*
 * Checks only whether a URL's host name resolves through DNS. No connection is opened, and a
 * malformed URL or an unresolved host returns false.
 */
package com.mitetia.sdk.common.network;

import androidx.annotation.Keep;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class UrlReachability {

    @Keep
    public static boolean isHostReachable(String url) {
        try {
            InetAddress.getByName(new URL(url).getHost());
            return true;
        } catch (UnknownHostException | MalformedURLException e) {
            return false;
        }
    }

}
