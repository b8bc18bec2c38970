/*
 * Background IntentService that downloads each component's zip archive over HTTPS, unpacks it into
 * app storage and records the component's version and refId in shared preferences. onHandleIntent
 * reads the refId and component list from the intent, then calls downloadAndSave and unzip for
 * each component. Only after a successful unzip does it delete the older archive and write the
 * preference entry. The path field is set at the start of each intent and used by all of these
 * steps. Failures are recorded to Crashlytics instead of being thrown, so a component whose
 * download or unzip fails keeps its old stored entry.
 */
package com.dortevia.dortevia.synclib.helper;

import ssl.SocketFactoryProvider;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.dortevia.dortevia.synclib.dao.ComponentDetails;
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager;
import com.dortevia.dortevia.synclib.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;

public class DownloadService extends IntentService {

    public static final String RESULT = "result";
    public static final String BUNDLE = "bundle";
    public static final String SERVICE_TAG = "download_service_receiver";
    public static final String FAILED = "failed";
    public static final String DOWNLOADED_COMPONENTS = "downloadedComponents";
    /**
     * Intent extra keys read by onHandleIntent: the reference id string and the serialized
     * ArrayList of ComponentDetails.
     */
    public static final String REFID = "ref_id";
    public static final String COMPLIST = "component_list";
    private static final String TAG = "DownloadService";
    /**
     * Per-run state that is overwritten for each component. downloadAndSave reads path, so path
     * must be set before the first download, as onHandleIntent does first.
     */
    private String version;
    private String key;
    private String file;
    private String path;
    private String refId;
    private ArrayList<ComponentDetails> componentList;


    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean skipDownload;
        boolean unzipSuccessful;
        String currentVesrion;

        path = Util.getCanonicalStoragePath(getApplicationContext());
        refId = intent.getStringExtra(REFID);
        // Unchecked cast: the extra must hold an ArrayList of ComponentDetails.
        componentList = (ArrayList<ComponentDetails>) intent.getSerializableExtra(COMPLIST);
        try {
            // A missing list throws NullPointerException here, and the outer catch records it, so
            // nothing is downloaded.
            componentList.size();
            for (ComponentDetails comp : componentList) {
                version = comp.getVersion();
                key = comp.getName();
                file = Util.formatVersion(version) + "_" + key + ".zip";

                String newKey = SharedPreferencesManager.getStringInfo(getApplicationContext(), key, "");

                skipDownload = false;
                try {
                    // A blank stored value means the component was never saved, so it is
                    // downloaded. A stored value with fewer than three ';;' fields throws on index
                    // 2 and is treated as not skipped.
                    if (!TextUtils.isEmpty(newKey.trim())) {
                        skipDownload = Boolean.getBoolean(newKey.split(";;")[2]);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onHandleIntent");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 1");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.getMessage();
                    skipDownload = false;
                }

                if (!skipDownload) {
                    // When the download fails, the stored entry stays as it was and the loop moves
                    // on to the next component.
                    if (downloadAndSave(comp.getLocation(), file)) {
                        unzipSuccessful = unzip(path + File.separator + file, path);
                        if (!unzipSuccessful) {
                            version = SharedPreferencesManager.getStringInfo(getApplicationContext(), key, "0.0.0");
                        } else {
                            // This must run before setStringInfo below, because after that call
                            // the stored value for key holds the new version and the older archive
                            // name could no longer be built.
                            currentVesrion = SharedPreferencesManager.getStringInfo(getApplicationContext(), key, "0.0.0");
                            deleteZip(path + File.separator + Util.formatVersion(currentVesrion) + "_" + key + ".zip");
                        }

                        if (unzipSuccessful) {
                            // The stored refId is what DownloadInfo compares against to list this
                            // component as downloaded.
                            SharedPreferencesManager.setStringInfo(getApplicationContext(), key, version, refId, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onHandleIntent");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 2");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
        }

    }

    /**
     * Streams url into a private file named file and returns true only when the whole body was
     * copied without an exception.
     */
    private boolean downloadAndSave(String url, String file) {
        boolean success = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File existingFile = new File(path + File.separator + file);
            // Removes any leftover archive from an earlier run at the path that unzip later reads.
            if (existingFile.exists()) {
                existingFile.delete();
            }

            URL url_ = new URL(url);
            // The cast requires an https URL; any other scheme throws ClassCastException, which
            // the catch records before returning false.
            HttpsURLConnection url_conn = (HttpsURLConnection)
                    FirebasePerfUrlConnection.instrument(url_.openConnection());
            // Use the app's SSL socket factory for this host
            url_conn.setSSLSocketFactory(SocketFactoryProvider.getInstance().getSocketFactory(url_.getHost()));

            Util.formatSize(url_conn.getContentLength());
            url_conn.connect();

            is = url_conn.getInputStream();
            DataInputStream inStream = new DataInputStream(is);
            // Mode 0 is Context.MODE_PRIVATE, which creates or truncates file in the app's private
            // files directory.
            fos = openFileOutput(file, 0);
            byte[] buff = new byte[4 * 1024];
            int len;

            // read returns -1 at end of stream, which ends the copy of 4 KB chunks.
            while ((len = inStream.read(buff)) > 0) {
                fos.write(buff, 0, len);
            }
            success = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "downloadAndSave");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 3");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
        } finally {
            // Each stream is closed in its own try, so a failure while closing the input still
            // lets the output be closed.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "downloadAndSave");
                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block finally 1");
                FirebaseCrashlytics.getInstance().recordException(e);
                e.getMessage();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "downloadAndSave");
                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block finally 2");
                FirebaseCrashlytics.getInstance().recordException(e);
                e.getMessage();
            }

        }
        return success;
    }

    /**
     * A missing file is a no-op, and the result of delete is ignored.
     */
    private void deleteZip(String name) {
        File f = new File(name);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Extracts every entry of file under extractPath, then extracts any nested .zip entries in the
     * same way, and returns false only if the archive itself could not be processed.
     */
    public boolean unzip(String file, String extractPath) {
        try {
            List<String> nestedFileList = new ArrayList<String>();
            File f = new File(file);
            File extractDir = new File(extractPath);
            // mkdir creates only the last folder, so the parent of extractPath must already exist.
            extractDir.mkdir();
            String extractDirPath = extractDir.getCanonicalPath();
            ZipFile zipFile = new ZipFile(f, ZipFile.OPEN_READ);
            Enumeration<?> enu = zipFile.entries();
            while (enu.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                String name = zipEntry.getName();
                File file_ = new File(extractDir, name);
                String entryPath = file_.getCanonicalPath();
                // Entries that resolve outside the extract folder are skipped. For example, with
                // extractDirPath "/data/a", the entry "../b/c" resolves to "/data/b/c" and is
                // dropped. The separator suffix keeps "/data/ab" from passing the prefix test.
                if (!entryPath.equals(extractDirPath)
                        && !entryPath.startsWith(extractDirPath + File.separator)) {
                    continue;
                }
                // Nested archives are extracted only after the outer ZipFile is closed, using
                // their canonical paths.
                if (name.endsWith(".zip")) {
                    nestedFileList.add(file_.getCanonicalPath());
                }
                // Directory entries produce no file; their folders appear through this mkdirs call
                // for the files inside them.
                file_.getParentFile().mkdirs();
                try {
                    if (!zipEntry.isDirectory()) {
                        BufferedInputStream bis = new BufferedInputStream(zipFile
                                .getInputStream(zipEntry));
                        int size;
                        byte[] buffer = new byte[4 * 1024];

                        FileOutputStream fos = new FileOutputStream(file_);
                        BufferedOutputStream bos = new BufferedOutputStream(fos, 4 * 1024);
                        while ((size = bis.read(buffer, 0, 4 * 1024)) != -1) {
                            bos.write(buffer, 0, size);
                        }

                        bos.flush();
                        bos.close();
                        bis.close();
                    }
                } catch (IOException io) {
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "unzip");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 1");
                    FirebaseCrashlytics.getInstance().recordException(io);
                    io.getMessage();
                }
            }
            zipFile.close();
            for (String iterateFile : nestedFileList) {
                // iterateFile is already an absolute canonical path, so the nested archive is
                // unpacked into a folder beside it named without the ".zip" extension.
                String zipName = iterateFile.substring(0, iterateFile.lastIndexOf(".zip"));
                // Its result is ignored, and archives nested deeper are handled by the recursion
                // itself.
                unzip(iterateFile, zipName);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "unzip");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch block 2");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getMessage();
        }

        // Reached when the archive cannot be opened or read, or when a canonical path cannot be
        // resolved.
        return false;

    }
}
