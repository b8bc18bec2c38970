package com.lanvotro.instrument.internal;

import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class WebViewHook {

    /**
     * Returns the original provider unchanged if the provider interface cannot be loaded or does
     * not match the object's class.
     */
    private static Object wrapProvider(
        Object original,
        WebView webView,
        WebViewInitListener listener
    ) {
        try {
            Class<?> providerClass = Class.forName("android.webkit.WebViewProvider");
            if (providerClass.isAssignableFrom(original.getClass())) {
                // Create a dynamic proxy to intercept the init method
                return Proxy.newProxyInstance(
                    providerClass.getClassLoader(),
                    new Class<?>[]{providerClass},
                    (proxy, method, args) ->
                        invokeProviderMethod(original, webView, listener, proxy, method, args)
                );
            }
        } catch (Throwable ignore) {
        }
        return original;
    }

    private static Object invokeProviderMethod(
        Object original,
        WebView webView,
        WebViewInitListener listener,
        Object proxy,
        Method method,
        Object[] args
    ) throws Throwable {
        // The real call runs before the init check, so the listener only sees a WebView that has
        // finished initializing.
        Object result = method.invoke(original, args); // Call the original method first

        if (method.getName().equals("init")) {
            try {
                // put the original, unwrapped provider back into the WebView's mProvider field
                final Field providerField = WebView.class.getDeclaredField("mProvider");
                providerField.setAccessible(true);
                providerField.set(webView, original);
                providerField.setAccessible(false);
            } catch (Exception ignore) {
            }
            listener.onWebViewInit(webView);
        }

        return result;
    }

    private static Object invokeFactoryMethod(
        Object original,
        WebViewInitListener listener,
        Object proxy,
        Method method,
        Object[] args
    ) throws Throwable {
        // Invoke the original method
        Object result = method.invoke(original, args);

        // Only createWebView results are wrapped, and only when the first argument is a WebView;
        // every other call passes through unchanged.
        if (method.getName().equals("createWebView") && result != null) {
            Object webView = args[0]; // The first argument is the WebView instance
            if (webView instanceof WebView) {
                result = wrapProvider(result, (WebView) webView, listener);
            }
        }

        return result;
    }

    public static void hookWebViewFactory(final WebViewInitListener listener) {
        try {
            // Get WebViewFactory class
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");

            // Get the getProvider method
            Method getProviderMethod = factoryClass.getDeclaredMethod("getProvider");
            getProviderMethod.setAccessible(true);

            // Invoke getProvider to retrieve the factory provider
            Object original = getProviderMethod.invoke(null);
            // With no provider yet there is nothing to wrap, so the hook is not installed.
            if (original == null) {
                return;
            }

            // Create a proxy for the WebViewFactoryProvider
            Class<?> factoryProviderClass = Class.forName("android.webkit.WebViewFactoryProvider");
            Object proxy = Proxy.newProxyInstance(
                factoryProviderClass.getClassLoader(),
                new Class<?>[]{factoryProviderClass},
                (proxy2, method, args) -> invokeFactoryMethod(original, listener, proxy2, method, args)
            );

            // Set the proxy back into the WebViewFactory
            Field providerInstanceField = factoryClass.getDeclaredField("sProviderInstance");
            providerInstanceField.setAccessible(true);
            // sProviderInstance is a static field, so the target argument is ignored, and WebViews
            // created after this go through the proxy.
            providerInstanceField.set("sProviderInstance", proxy);

        } catch (Throwable ignore) {
        }
    }

    public interface WebViewInitListener {
        void onWebViewInit(WebView webView);
    }
}
