package com.mitetia.sdk.common.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a cache of GET request results, so we can utilize
 * etag headers when refreshing data.
 */
public class RequestCache implements Serializable {

    private static final String PREFS_KEY = "configuration_prefs";
    private static final String CACHE_KEY = "request_cache_key";

    @SerializedName("requestCache")
    private Map<URI, CacheEntry> entries;

    public RequestCache() {
        entries = new HashMap<>();
    }

    /**
     * Look up an entry in the cache using a URL. Will return null if this URL wasn't
     * found in the cache.
     *
     * @param url The URL to get the cached entry for.
     * @return The URL's cached entry, if it's present. Returns null otherwise.
     */
    public CacheEntry getEntry(HttpURLConnection url) {
        try {
            if (url == null ) {
                return null;
            }

            // Entries are keyed by the connection's URI, so the query string is part of the key.
            return entries.get(url.getURL().toURI());
        } catch (Exception ex) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while trying to get an object from the request cache. ex: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Removes an entry cached by a specific URl.
     *
     * @param context Context for the request cache
     * @param url     The URL to remove the cached entry for.
     */
    public void remove(Context context, HttpURLConnection url) {
        if (context == null || url == null) {
            return;
        }

        try {
            entries.remove(url.getURL().toURI());
            save(context);
        } catch (Exception ex) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while removing an object from the request cache. ex: " + ex.getMessage());
        }
    }

    /**
     * Put an entry into the cache. Should be done after a successful response.
     *
     * @param context The context of the current state of the app
     * @param url     The URL that should be associated with the cached data.
     * @param content The content of this URL's latest response.
     */
    public void put(Context context, HttpURLConnection url, String content) {
        // A response without an ETag is still stored, but isValid() rejects it, so it is never
        // revalidated with If-None-Match.
        if (context == null || url == null || content == null) {
            return;
        }

        try {
            String eTag = url.getHeaderField("ETag");

            CacheEntry entry = new CacheEntry(eTag, content);
            entries.put(url.getURL().toURI(), entry);
            save(context);
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while adding a new object to the request cache. ex: " + e.getMessage());
        }
    }

    /**
     * This never returns null. A missing, blank or corrupt stored cache all produce an empty
     * cache.
     */
    public static RequestCache load(Context context) {
        RequestCache requestCache = new RequestCache();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
            if (preferences != null) {
                String serializedCache = preferences.getString(CACHE_KEY, "");
                if(!Util.isBlank(serializedCache)) {
                    requestCache = deserialize(serializedCache);
                }
            }
        }

        return requestCache;
    }

    public static RequestCache deserialize(String serializedCache) {
        RequestCache requestCache;
        RequestCache tCache = null;
        String message;
        Gson gson = new Gson();

        try {
            requestCache = gson.fromJson(serializedCache, RequestCache.class);
            tCache = requestCache;

        } catch (JsonSyntaxException jsonEx) {
            message = "Caught a JsonSyntaxException while loading the request cache. ex: ";
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, message + jsonEx.getMessage());

        } catch (Exception ex) {
            message = "Caught an exception while loading the request cache. ex: ";
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, message + ex.getMessage());
        }

        // fromJson returns null for empty JSON input, which is also mapped to an empty cache here.
        if (tCache == null) {
            return new RequestCache();
        } else {
            return tCache;
        }

    }

    /**
     * This needs a non-null context. apply() writes asynchronously, and the last write wins across
     * instances.
     */
    public void save(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String serializedCache = serialize();
        editor.putString(CACHE_KEY, serializedCache);
        editor.apply();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestCache that = (RequestCache) o;

        return entries != null ? entries.equals(that.entries) : that.entries == null;
    }

    @Override
    public int hashCode() {
        return entries != null ? entries.hashCode() : 0;
    }

    /**
     * A serialization failure yields "", which load treats as no cache.
     */
    public String serialize() {
        Gson gson = new Gson();
        String savedCache = "";
        String message;
        try {
            savedCache = gson.toJson(this);

        } catch (Exception ex) {
            message = "Caught an exception while saving persisted request cache. ex: ";
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, message + ex.getMessage());
        }
        return savedCache;
    }

    /**
     * This class represets a single entry in the request cache.
     */
    static class CacheEntry implements Serializable {

        @SerializedName("etag")
        private String etag;

        @SerializedName("content")
        private String content;

        public CacheEntry(String etag, String content) {
            this.etag = etag;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public String getEtag() {
            return etag;
        }

        /**
         * An entry is usable for revalidation only if both the etag and the content are non-empty.
         */
        public boolean isValid() {
            return etag != null && !etag.equals("") && content != null && !content.equals("");
        }
    }
}
