package com.dortevia.dortevia.synclib.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dortevia.dortevia.synclib.dao.ComponentDetails;
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager;
import com.dortevia.dortevia.synclib.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;

/**
 * Helper class to return the different types of components that sync library manages.
 */
public class DownloadInfo {
    private static final String TAG = "DownloadInfo";

    //Stores the components that are downloaded
    private static ArrayList<ComponentDetails> componentsDownloaded;
    //Stores the components that failed to download
    private static ArrayList<ComponentDetails> componentsNotDownloaded;

    /**
     * Splits the components into downloaded and not downloaded ones by comparing the stored
     * reference id with the given one.
     *
     * @param context  API Context
     * @param compList List of components that needs to be downloaded
     * @param refId    Reference Id
     */
    private static void checkComponents(Context context, ArrayList<ComponentDetails> compList, String refId) {
        // Both lists are rebuilt on every call, so a later call replaces what an earlier getter
        // returned.
        componentsDownloaded = new ArrayList<>();
        componentsNotDownloaded = new ArrayList<>();
        ComponentDetails component = new ComponentDetails();
        String storedVal;
        String version;
        String storedRefId;
        for (ComponentDetails comp : compList) {
            // Stored values have the form "version;;refId[;;flag]"; an empty or unsplit value
            // has no refId, so the component is listed as not downloaded.
            storedVal = SharedPreferencesManager.getStringInfo(context, comp.getName(), "");
            // For "1.2.0;;abc", version is "1.2.0" and storedRefId is "abc".
            version = storedVal.split(";;")[0];
            storedRefId = storedVal.contains(";;") ? storedVal.split(";;", -1)[1] : null;
            // A component counts as downloaded only when its stored refId equals the refId of the
            // current sync run.
            boolean isRefEqual = storedRefId != null && storedRefId.equals(refId);
            component.setRefId(storedRefId);
            if (isRefEqual) {
                componentsDownloaded.add(comp);
            } else {
                component.setVersion(version);
                componentsNotDownloaded.add(comp);
            }
        }

    }

    /**
     * Method to get the componets that are downloaded
     *
     * @param context  API Context
     * @param compList List of components that needs to be downloaded
     * @param refId    Reference Id
     * @return ArrayList of components that are downloaded
     */
    public static ArrayList<ComponentDetails> getDownloadedComponents(Context context, ArrayList<ComponentDetails> compList, String refId) {
        // Runs the full split each time, so asking for both lists reads preferences twice.
        checkComponents(context, compList, refId);
        return componentsDownloaded;
    }

    /**
     * Method to get the componets that failed to download
     *
     * @param context  API Context
     * @param compList List of components that needs to be downloaded
     * @param refId    Reference Id
     * @return ArrayList of components that failed to download
     */
    public static ArrayList<ComponentDetails> getFailedComponents(Context context, ArrayList<ComponentDetails> compList, String refId) {
        checkComponents(context, compList, refId);
        return componentsNotDownloaded;
    }

    /**
     * Method to get the url to the downloaded components
     *
     * @param context       API Context
     * @param compList      List of components that needs to be downloaded
     * @param name          Name of the components
     * @param extension     Sub path inside the component folder
     * @param originlUrl    Url provided to the loadUrl method
     * @param isCorrectFile Not used
     * @return Updated url where the file is stored. If the file is not available it returns the original
     * url provided by the user.
     */
    public static String getURL(Context context, ArrayList<ComponentDetails> compList, String name, String extension, String originlUrl, Boolean isCorrectFile) {
        // Returns originlUrl unchanged when the list is empty or null, when no component matches
        // name, or when any exception is caught.
        String SEP = File.separator;
        String url = originlUrl;
        String updatedVersion;
        try {
            if (compList == null || compList.isEmpty()) {
                return originlUrl;
            }
            for (ComponentDetails comp : compList) {
                // If several components share the name, the last match decides the url.
                if (comp.getName().equalsIgnoreCase(name)) {
                    // These two components keep their files one folder deeper, so the folder name
                    // is repeated: "eula" becomes "eula/eula".
                    if (comp.getName().equalsIgnoreCase("eula")) {
                        name = name + "/eula";

                    } else if (comp.getName().equalsIgnoreCase("privacy")) {
                        name = name + "/privacy";

                    }
                    //get the version from pref and match with the current
                    switch (comp.getMethod()) {
                        // Render from local storage, falling back to the reference url
                        case 1: {

                            // Compares the expected version with the one recorded after a
                            // successful unzip; a local file is used only when they match.
                            updatedVersion = SharedPreferencesManager.getStringInfo(context, comp.getName(), "").split(";;")[0];
                            if (comp.getVersion().equalsIgnoreCase(updatedVersion)) {
                                if (extension != null && !TextUtils.isEmpty(extension)) {
                                    // With name "eula" and extension "en", the path becomes
                                    // ".../eula/eula/en/index.html".
                                    extension = name + File.separator + extension;
                                } else {
                                    extension = name;
                                }
                                String path = Util.getStoragePath(context.getApplicationContext());
                                url = "file://" + path + SEP + extension + SEP + "index.html";
                                break;
                            }
                            // With no reference url, url keeps its previous value (originlUrl)
                            // instead of falling through to a null reference url.
                            if (comp.getRefURL() == null) {
                                break;
                            }

                        }
                        // Render from the reference url
                        case 2: {
                            url = comp.getRefURL();
                            break;
                        }
                        // Unknown method: fall back to the original url
                        default: {
                            url = originlUrl;
                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            // The exception is only recorded; the url computed so far is still returned.
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "getURL");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
        }
        return url;

    }

}
