/*
 * Holds the static state shared by the SDK's product modules: a list of product instances created
 * by class name, the current configuration, an enabled flag and a queue of work deferred until
 * startup. addProducts fills the product list with each product class found on the classpath.
 * isForeSeeStarted then requires three things: the flag is set, every listed product reports
 * started, and config is a Configuration. Work submitted before that point waits in the queue
 * until submitUnsubmittedRunnableQueue hands it to the shared executor, so that method has to be
 * called once startup completes or queued tasks stay pending. Subclasses supply the per-product
 * steps of validation, preparation, initialization, feature logging, reset and stub replacement.
 */
package com.mitetia.sdk;

import android.app.Application;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.concurrent.ExecutorHolder;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.common.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The base of all ForeSee SDK modules.
 */
abstract class ForeSeeBase {

    /**
     * Filled only by addProducts; when it is empty, the per-product check in isForeSeeStarted
     * passes with nothing to check.
     */
    protected static List<ForeSeeProduct> productList = new ArrayList<>();

    /**
     * Counts toward startup only when it is a Configuration; any other IConfiguration makes
     * getSDKConfiguration return null.
     */
    protected static IConfiguration config;

    private static final String PRODUCT_CLASS_CXMEASURE =
            "com.mitetia.sdk.ForeSeeCxMeasure";

    private static final String PRODUCT_CLASS_REPLAY =
            "com.mitetia.sdk.ForeSeeReplay";

    private static final String PRODUCT_CLASS_FEEDBACK =
            "com.mitetia.sdk.ForeSeeFeedback";

    /**
     * A concurrent queue, so runnables can be added and drained from different threads.
     */
    private static ConcurrentLinkedQueue<Runnable> unsubmittedRunnableQueue =
            new ConcurrentLinkedQueue<Runnable>();

    static void addProducts() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // products.
        productList.clear();

        // Each product is optional: a class absent from the classpath is skipped rather than
        // treated as an error.
        if (Util.checkClassExistence(PRODUCT_CLASS_CXMEASURE)) {
            productList.add(
                    (ForeSeeProduct) Util.createInstanceByClassName(PRODUCT_CLASS_CXMEASURE));
        }

        if (Util.checkClassExistence(PRODUCT_CLASS_REPLAY)) {
            productList.add(
                    (ForeSeeProduct) Util.createInstanceByClassName(PRODUCT_CLASS_REPLAY));
        }

        if (Util.checkClassExistence(PRODUCT_CLASS_FEEDBACK)) {
            productList.add(
                    (ForeSeeProduct) Util.createInstanceByClassName(PRODUCT_CLASS_FEEDBACK));
        }
    }


    static void clearUnsubmittedRunnableQueue() {
        unsubmittedRunnableQueue.clear();
    }

    static void disable() {
        enabled = Boolean.FALSE;
    }

    public static void enable() {
        enabled = Boolean.TRUE;
    }

    protected static Configuration getSDKConfiguration() {
        try {
            // Class.cast throws ClassCastException for a non-Configuration value, which leads to
            // the null below; a null config passes through the cast and is also returned as null.
            return Configuration.class.cast(ForeSeeBase.config);
        } catch (ClassCastException ignored) {
        }
        return null;
    }

    /**
     * Returns true if the SDK is enabled, every ForeSee product is started and a configuration is set.
     *
     * @return True - ForeSee started, otherwise false.
     */
    public static boolean isForeSeeStarted() {
        if (!isSDKEnabled()) {
            return false;
        }

        // One product that is not started is enough to report the whole SDK as not started, and a
        // warning is logged on every such check.
        for (ForeSeeProduct product : productList) {
            if (!product.getIsStarted()) {
                Logging.alwaysLog(
                        Logging.LogLevel.WARN, LogTags.SDK_LIB,
                        "The ForeSee SDK has not been started. Please check the documentation for the correct way to initialize the SDK.");
                return false;
            }
        }

        return getSDKConfiguration() != null;
    }

    /**
     * Starts true, so the SDK counts as enabled until disable is called.
     */
    private static Boolean enabled = Boolean.TRUE;

    private static Boolean isSDKEnabled() {
        return enabled;
    }

    static void submitRunnableOrAddToQueueIfSdkNotStarted(Runnable runnable) {
        // Before startup the runnable is kept in arrival order; after startup it goes straight to
        // the executor.
        if (!isForeSeeStarted()) {
            unsubmittedRunnableQueue.add(runnable);
        } else {
            ExecutorHolder.getExecutor().submit(runnable);
        }
    }

    static void submitUnsubmittedRunnableQueue() {
        // poll takes from the head, so queued runnables are submitted in the order they were
        // added.
        while (!unsubmittedRunnableQueue.isEmpty()) {
            ExecutorHolder.getExecutor().submit(unsubmittedRunnableQueue.poll());
        }
    }

    protected void stopProduct() {
        // Stopping is expressed as swapping in the subclass's stub instance.
        initStubInstance();
    }

    protected abstract void completeProductInitialization(
            Application application,
            IConfiguration previousConfig,
            IConfiguration newConfig
    );

    protected abstract void initStubInstance();

    protected abstract void logFeatures(Application application, IConfiguration pendingConfig);

    protected abstract boolean prepareProduct(Application application, IConfiguration newConfig);

    protected abstract void resetProductState();

    protected abstract boolean validateConfig(String configurationJSON);
}
