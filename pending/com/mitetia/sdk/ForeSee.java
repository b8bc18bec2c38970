package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.ConfigurationManager;
import com.mitetia.sdk.common.crash.CrashHandler;
import com.mitetia.sdk.common.event.ErrorReporter;
import com.mitetia.sdk.common.configuration.ABTests;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.ConfigurationLoader;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.CoreConfigurationValidator;
import com.mitetia.sdk.common.configuration.FCPManager;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.LocaleManagerFacade;
import com.mitetia.sdk.common.constants.Durations;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.concurrent.ExecutorHolder;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.EnvironmentKeys;
import com.mitetia.sdk.common.event.model.AbstractEvent;
import com.mitetia.sdk.common.event.model.TrackingEvent;
import com.mitetia.sdk.common.network.FailureReason;
import com.mitetia.sdk.common.network.FetchListener;
import com.mitetia.sdk.common.product.ForeSeeProduct;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.internal.ForeSeeFacade;
import com.mitetia.sdk.internal.ForeSeeFacadeStub;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class represents the main entry point into ForeSee SDK.
 * It provides interface to initialize ForeSee SDK and prepare sub-products see {@link ForeSeeBase#productList}.
 * Initialization can be done in several ways see {@link #start} and {@link #startWithConfiguration(Application, String)}.
 * <p>
 * Additionally, the class provides an interface to manage config JSON.
 * It is possible to append or to remove CPP key-values, set a list for CPP,
 * to add or to replace existing configuration with a new JSON (e.g. from file or from remote server)
 * see {@link #updateConfig(Application, Configuration)} and other methods in the class.
 */
public class ForeSee extends ForeSeeBase {
    private static String DEFAULT_REMOTE_CONFIGURATION_VERSION = "1";
    private static String DEFAULT_REMOTE_CONFIGURATION_CONTAINER = "production";
    protected static ForeSeeFacade instance;

    /**
     * This field indicates whether all ForeSee {@link #productList} have been prepared.
     * If it is true, we should not call {@link #prepare(Application)} method again and re-initialize {@link #instance}.
     * This field is used only in {@link #prepareAllProductsIfNecessary(Application)}.
     */
    protected static boolean productsPrepared;
    /**
     * This field indicates the source of {@link #config}.
     */
    static IConfiguration.ConfigSource configSource = IConfiguration.ConfigSource.NotSet;
    private static ForeSeeSDKConfigurationListener configurationLoaderListener;

    private static ABTests tests;
    private static LocaleManagerFacade localeManager;
    private static boolean skipPoolingCheckFlag;

    /**
     * Starts ForeSee SDK for provided Application and loads configuration from the default local configuration file.
     *
     * @param application Which Application instance to attach sdk to
     */
    public static void start(Application application) {
        start(application, null);
    }

    /**
     * Starts ForeSee SDK for provided Application with a specified app Id that will be fetched from the default ForeSee container.
     *
     * @param application Which Application instance to attach sdk to
     * @param appId       String representing the app ID the SDK will use to fetch is configuration file from a ForeSee container
     */
    public static void startWithAppId(Application application, String appId) {
        startWithAppId(application, appId, DEFAULT_REMOTE_CONFIGURATION_VERSION);
    }

    /**
     * Starts ForeSee SDK for provided Application with a specified config file instead of default one located in assets folder.
     *
     * @param application Which Application instance to attach sdk to
     * @param fileName    Path to a configuration file for initializing the SDK. If specified, it is loaded from a local file.
     */
    public static void startWithConfiguration(Application application, String fileName) {
        startWithConfiguration(application, fileName, null);
    }

    /**
     * Starts ForeSee SDK to the provided Application with JSON-formatted configuration.
     *
     * @param application Which Application instance to attach sdk to
     * @param JSON        contents of the configuration file for initializing the SDK
     */
    public static void startWithConfigurationJSON(Application application, String JSON) {
        startWithConfigurationJSON(application, JSON, null);
    }

    /**
     * Replaces the current configuration with the given one and completes initialization of the products.
     *
     * @param application   Which Application instance the sdk is attached to
     * @param configuration the new configuration
     */
    private static Configuration updateConfig(Application application, Configuration configuration) {
        if (configuration != null) {
            configuration.setConfigSource(configSource);

            //Load settings from stub into updatedConfiguration that were already set programatically by caller and are not overriden in the updatedConfiguration
            IConfiguration prevConfig = config;
            // The stub's values were set programmatically before loading, so they overwrite the
            // loaded configuration unconditionally; otherwise a previous value is copied only when
            // the new configuration leaves that setting null.
            boolean fromStub = prevConfig instanceof ConfigurationStub;
            // This dereferences config, so it must already hold the stub or an earlier
            // configuration; prepare sets the stub before any start path reaches this point.
            Boolean poolingCheckProgramOverride = prevConfig.shouldSkipPoolingCheck();

            if (fromStub) {
                configuration.setSkipPooling(poolingCheckProgramOverride);
                configuration.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
                configuration.setPerfLoggingEnabled(config.isPerfLoggingEnabled());
            } else {
                if (poolingCheckProgramOverride != null && configuration.shouldSkipPoolingCheck() == null) {
                    configuration.setSkipPooling(config.shouldSkipPoolingCheck());
                }

                if (config.isDebugLoggingEnabled() != null && configuration.isDebugLoggingEnabled() == null) {
                    configuration.setDebugLoggingEnabled(config.isDebugLoggingEnabled());
                }

                if (config.isPerfLoggingEnabled() != null && configuration.isPerfLoggingEnabled() == null) {
                    configuration.setPerfLoggingEnabled(config.isPerfLoggingEnabled());
                }
            }

            // The previous configuration is kept so products can compare old and new settings in
            // completeProductInitialization.
            IConfiguration oldConfiguration = config;

            config = configuration;
            ConfigurationManager.getInstance().setConfiguration(config);

            // Persisted CPPs are loaded into the new configuration after it is installed, so
            // values saved earlier survive the replacement.
            config.loadPersistedCPPs();

            CoreConfigurationValidator configValidator = new CoreConfigurationValidator();
            // A failed core validation only logs a warning; the configuration is still used and
            // each product decides through its own validateConfig whether to initialize.
            if (!configValidator.validate(configuration.getRawJSON())) {
                Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_LIB, "JSON string contains some errors in the settings.");
            }
            for (ForeSeeProduct product : productList) {
                ForeSeeBase fsProduct = (ForeSeeBase) product;
                if (fsProduct.validateConfig(configuration.getRawJSON())) {
                    fsProduct.completeProductInitialization(application, oldConfiguration, configuration);
                    fsProduct.logFeatures(application, configuration);
                }
            }
        }
        // A null configuration changes nothing and simply returns whatever configuration is
        // currently held.
        return getSDKConfiguration();
    }

    /**
     * Starts ForeSee SDK for provided Application with the default local configuration file.
     *
     * @param application Which Application instance to attach sdk to
     */
    public static void start(final Application application, final ForeSeeSDKConfigurationListener configurationLoaderListener) {
        boolean started = prepareAllProductsIfNecessary(application);
        if (!started) {
            return;
        }

        setConfigSource(IConfiguration.ConfigSource.Default);

        ForeSee.configurationLoaderListener = configurationLoaderListener;
        ExecutorHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final Configuration configuration = (Configuration) ConfigurationLoader.getInstance()
                        .setConfigSource(configSource).loadFromConfigFile(application);

                completeInitialization(application, configuration);

                ErrorReporter.report(
                        (configuration == null) ?
                                new TrackingEvent(TrackingEvent.EventType.SDKNotStarted).putProperty("fs_reason", "Invalid configuration") :
                                new TrackingEvent(TrackingEvent.EventType.SDKStarted).putProperty("fs_configurationMethod", configSource.getName())
                );
            }
        });
    }

    public static void startWithAppId(Application application, String appId, String version) {
        startWithAppId(application, appId, version, null);
    }

    public static void startWithAppId(final Application application, String appId, String version, final ForeSeeSDKConfigurationListener configurationLoaderListener) {
        // The device locale at start time selects which localized container the fetch requests.
        final Locale locale = application.getResources().getConfiguration().locale;

        setConfigSource(IConfiguration.ConfigSource.Remote);

        ForeSee.configurationLoaderListener = configurationLoaderListener;

        final FCPManager fcpManager = new FCPManager(application, appId, version);

        fcpManager.setABTests(tests);
        fcpManager.setLocaleManager(getLocaleManager());

        // Before start the config is null, so the default "production" container is used unless
        // setConfigurationContainer was called on an existing config.
        fcpManager.fetchContainer(getConfigurationContainer(), locale, new FetchListener() {
            @Override
            public void onCachedResult(String result) {
                // A cached result starts the SDK the same way as a fresh response, with an extra
                // tracking event marking the cache.
                this.onSuccess(result);
                ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.StartWithCachedConfig));
            }

            @Override
            public void onFailure(int statusCode, final FailureReason reason) {
                if (ForeSee.configurationLoaderListener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ForeSee.configurationLoaderListener.onSDKFailedToStart(ForeSeeError.fromRequestCallbackError(reason));
                        }
                    });
                }
                ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.StartWithRemoteConfigFailure).putProperty(
                        "fs_reason", "Server error code: " + statusCode));
                ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.SDKNotStarted).putProperty(
                        "fs_reason", "Couldn't retrieve remote config"
                ));
            }

            @Override
            public void onSuccess(String response) {
                startWithConfigurationJSON(application, response, configurationLoaderListener, configSource);
                ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.StartWithRemoteConfig));
            }
        });
    }

    /**
     * Starts ForeSee SDK with a specified configuration file.
     *
     * @param application Which Application instance to attach sdk to
     */
    public static void startWithConfiguration(final Application application, final String fileName, final ForeSeeSDKConfigurationListener configurationLoaderListener) {
        boolean started = prepareAllProductsIfNecessary(application);
        if (!started) {
            return;
        }

        setConfigSource(IConfiguration.ConfigSource.File);

        ForeSee.configurationLoaderListener = configurationLoaderListener;
        ExecutorHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Configuration configuration;

                try {
                    configuration = (Configuration) ConfigurationLoader.getInstance().setConfigSource(configSource).loadFromConfigFile(application, fileName);
                } catch (IOException e) {
                    configuration = null;
                    Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Configuration file " + fileName + " not found");
                } catch (JsonSyntaxException e) {
                    // Malformed JSON falls back to the default local file, while a missing file
                    // leaves configuration null and is then replaced with a no-measures
                    // configuration.
                    configuration = fallBackToLocalConfig(application, "Malformed JSON supplied");
                }

                // After this step the configuration is null only when even the no-measures
                // configuration failed to parse.
                final Configuration validConfiguration = validateConfiguration(configuration);

                completeInitialization(application, validConfiguration);

                ErrorReporter.report(
                        (validConfiguration == null) ?
                                new TrackingEvent(TrackingEvent.EventType.SDKNotStarted).putProperty("fs_reason", "Invalid configuration") :
                                new TrackingEvent(TrackingEvent.EventType.SDKStarted).putProperty("fs_configurationMethod", configSource.getName())
                );
            }
        });
    }

    /**
     * Starts ForeSee SDK for given application with a given configuration JSON.
     *
     * @param application               Which Application instance to attach sdk to.
     * @param JSON                      string containing configuration json to be used by sdk.
     * @param configurationLoaderListener callback methods to invoke on
     *                                  loading success or failure. <code>null</code> indicates no callback.
     */
    public static void startWithConfigurationJSON(final Application application, final String JSON, final ForeSeeSDKConfigurationListener configurationLoaderListener) {
        startWithConfigurationJSON(application, JSON, configurationLoaderListener, null);

    }

    public static Configuration updateConfig(Application application, String jsonString) {
        // Returns null before the SDK has started; malformed JSON keeps and returns the current
        // configuration instead of throwing.
        if (!isForeSeeStarted()) {
            return null;
        }

        try {
            Configuration configuration = (Configuration) ConfigurationLoader.getInstance().setConfigSource(configSource).loadFromJSON(jsonString);
            return updateConfig(application, configuration);
        } catch (JsonSyntaxException e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Malformed JSON supplied. Reverting to previous configuration.");
        }
        return getSDKConfiguration();
    }

    /**
     * Starts ForeSee SDK for given application with a given configuration JSON.
     *
     * @param application               Which Application instance to attach sdk to.
     * @param JSON                      string containing configuration json to be used by sdk.
     * @param configurationLoaderListener callback methods to invoke on
     *                                  loading success or failure. <code>null</code> indicates no callback.
     */
    private static void startWithConfigurationJSON(final Application application, final String JSON, final ForeSeeSDKConfigurationListener configurationLoaderListener, IConfiguration.ConfigSource configSource) {
        boolean started = prepareAllProductsIfNecessary(application);
        if (!started) {
            return;
        }
        // Only a direct JSON start sets JsonString; a call from the remote fetch has already set
        // Remote, and that source must be kept so errors are reported as remote failures.
        if (IConfiguration.ConfigSource.NotSet.equals(ForeSee.configSource)) {
            setConfigSource(IConfiguration.ConfigSource.JsonString);
        }

        ForeSee.configurationLoaderListener = configurationLoaderListener;
        ExecutorHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {

                Configuration configuration = null;
                try {
                    configuration = (Configuration) ConfigurationLoader.getInstance().setConfigSource(ForeSee.configSource).loadFromJSON(JSON);
                } catch (Exception e) {
                    // For a remote source, malformed JSON leaves configuration null and the SDK
                    // does not start; other sources fall back to the local file and, failing that,
                    // to a configuration with no measures.
                    if (IConfiguration.ConfigSource.Remote.equals(ForeSee.configSource)) {
                        ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.StartWithRemoteConfigFailure).putProperty(
                                "fs_reason", "Invalid configuration"));
                    } else {
                        configuration = fallBackToLocalConfig(application, "Malformed JSON supplied");
                    }
                }

                completeInitialization(application, configuration);

                AbstractEvent event;
                String action = "Invalid configuration";
                String tag = "fs_reason";
                if (configuration == null) {
                    event = new TrackingEvent(TrackingEvent.EventType.SDKNotStarted);
                } else {
                    event = new TrackingEvent(TrackingEvent.EventType.SDKStarted);
                    action = ForeSee.configSource.getName();
                    tag = "fs_configurationMethod";
                }

                ErrorReporter.report(event.putProperty(tag, action));
            }
        });
    }

    /**
     * Former lifecycle hook; now only logs a warning.
     *
     * @param context The activity being paused
     */

    public static void activityPaused(Activity context) {
        showLifecycleWarning();
    }

    /**
     * Former lifecycle hook; now only logs a warning.
     *
     * @param context The activity being resumed
     */

    public static void activityResumed(Activity context) {
        showLifecycleWarning();
    }

    /**
     * Former lifecycle hook; now only logs a warning.
     *
     * @param context The activity being started
     */

    public static void activityStarted(Activity context) {
        showLifecycleWarning();
    }

    /**
     * Sets an id of a challenge presented to the app. Request to remote configuration container will
     * be made with this id.
     *
     * @param name  - The id of the challenge
     * @param challenge - The variant presented to the user
     */
    public static void addABTest(String name, int challenge) {
        getABTests().addTest(name, challenge);
    }

    /**
     * Adds a new CPP (custom page property) key value pair
     *
     * @param key   Name for CPP
     * @param value Value for CPP
     */
    public static void addCPPValue(final String key, final String value) {
        // Before the SDK starts, the change is queued and replayed after a configuration loads, so
        // it lands on the real configuration rather than the stub.
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                // The third argument asks the configuration to persist the value, which
                // loadPersistedCPPs reads back after a configuration replacement.
                config.addCpp(key, value, true);
            }
        });
    }

    /**
     * Signals ForeSee SDK to append CPP to current set.
     *
     * @param key   Name for CPP property
     * @param value Value for CPP property
     */
    public static void appendCPPValue(final String key, final String value) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.appendCPPValue(key, value, true);

                ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.CustomCPPAppended));
            }
        });
    }

    /**
     * Runs on the executor thread; the listener is always called on the main looper, and the
     * queued CPP calls are submitted only when the SDK actually started, otherwise they are
     * discarded.
     */
    static void completeInitialization(Application application, final Configuration configuration) {
        // set a thread name so we can differentiate sdk thread logs from other logs
        Thread.currentThread().setName("ForeSee sequential tasks");

        updateConfig(application, configuration);
        // Locale.CANADA only fixes number formatting for the version string; it has no other
        // meaning here.
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format(Locale.CANADA, "Loaded configuration and state for ForeSee SDK v%s", instance.getVersion()));

        if (configurationLoaderListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The started state is read when the posted runnable runs on the main thread,
                    // not when it is posted.
                    if (isForeSeeStarted()) {
                        configurationLoaderListener.onSDKStarted();
                    } else {
                        configurationLoaderListener.onSDKFailedToStart(ForeSeeError.ConfigurationError);
                    }

                }
            });
        }

        if (isForeSeeStarted()) {
            // This is a singleton instance of exception handler.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

            ForeSee.submitUnsubmittedRunnableQueue();
        } else {
            ForeSee.clearUnsubmittedRunnableQueue();
        }
    }

    private static Configuration fallBackToLocalConfig(Application application, String message) {
        Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, message + "; Attempting to fall back to local configuration file.");
        Configuration configuration = (Configuration) ConfigurationLoader.getInstance().loadFromConfigFile(application);
        return validateConfiguration(configuration);
    }

    static ABTests getABTests() {
        if (tests == null) {
            tests = new ABTests();
        }
        return tests;
    }

    public static Map<String, String> getAllCPPs() {
        if (!isForeSeeStarted()) {
            return null;
        }
        return config.getCpps();

    }

    public static String getCPPValue(String key) {
        if (!isForeSeeStarted()) {
            return null;
        }
        String retVal = null;
        // A null key returns null without touching the CPP map.
        if (key != null) {
            retVal = config.getCpps().get(key);
        }

        return retVal;
    }

    public static String getConfigurationContainer() {
        return config != null ? config.getConfigurationContainer() : DEFAULT_REMOTE_CONFIGURATION_CONTAINER;
    }

    public static String getDefaultConfigLocale() {
        return getLocaleManager().getDefaultLocale();
    }

    static LocaleManagerFacade getLocaleManager() {
        if (localeManager == null) {
            localeManager = new LocaleManagerFacade();
        }
        return localeManager;
    }

    protected static Configuration getSDKConfiguration() {
        return ForeSeeBase.getSDKConfiguration();
    }

    public static Set<String> getSupportedConfigLocales() {
        return getLocaleManager().getSupportedLocales();
    }

    public static String getVersion() {
        return Environment.getAsString(EnvironmentKeys.EnvironmentKey.FORESEE_SDK_VERSION);
    }

    public static boolean isDebugLogEnabled() {
        return ConfigurationManager.getInstance().isDebugLogEnabled();
    }

    public static boolean isForeSeeStarted() {
        return ForeSeeBase.isForeSeeStarted();
    }

    /**
     * Prepares each sub-product for initialization.
     * Android API and class versions are checked.
     */
    protected static boolean prepare(final Application application) {
        boolean prepared = false;

        boolean proguardSanityCheckPassed = proguardSanityCheck();
        if (!proguardSanityCheckPassed) {
            return prepared;
        }

        // Assign a stub config immediately so that when calls to setPref and other methods are required they can be queued up and submit once configuration is loaded
        ConfigurationStub configStub = new ConfigurationStub();
        // The stub stands in until a real configuration arrives; updateConfig detects it with
        // instanceof and copies the settings made before start into the loaded configuration.
        config = configStub;

        ConfigurationManager.getInstance().setConfiguration(config);

        // Set any setting values made prior to ForeSee.start call
        config.setSkipPooling(skipPoolingCheckFlag);
        // Debug logging set before start lives in ConfigurationManager, so it is copied onto the
        // stub here.
        config.setDebugLoggingEnabled(ConfigurationManager.getInstance().isDebugLogEnabled());

        // Performance logging is off unless it was already set
        if (config.isPerfLoggingEnabled() == null) {
            config.setPerfLoggingEnabled(false);
        }

        // This check runs after the stub has been installed in config and ConfigurationManager, so
        // a null application still leaves the stub in place before the exception is thrown.
        if (application == null) {
            throw new IllegalArgumentException();
        }

        ConfigurationManager.getInstance().setApplication(application);

        // Initialize products
        if (instance == null) {
            int sdkVersionInt = Build.VERSION.SDK_INT;
            // The minimum API level is compared against Durations.RETRY_LIMIT; below it every
            // product gets a stub instance and prepared stays false, so start calls return early
            // and the SDK never loads a configuration.
            if (sdkVersionInt < Durations.RETRY_LIMIT) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, "Not initializing ForeSee SDK; Android API level " + sdkVersionInt + " is not supported");
                instance = new ForeSeeFacadeStub();

                for (ForeSeeProduct product : productList) {
                    ForeSeeBase fsProduct = (ForeSeeBase) product;
                    fsProduct.initStubInstance();
                }

            } else {
                prepared = true;

                for (ForeSeeProduct product : ForeSeeBase.productList) {
                    // The &= keeps evaluating every product even after one fails, so all products
                    // get prepareProduct called, but a single false makes the whole preparation
                    // fail.
                    prepared &= ((ForeSeeBase) product).prepareProduct(application, configStub);
                }

                ErrorReporter.initialize(application);

                instance = new ForeSeeFacade(application);

                application.registerActivityLifecycleCallbacks(new ForeSeeLifecycleCallbacks());
            }
        }

        // Remember the current locale
        ForeSeeFacade.prevLocale = application.getResources().getConfiguration().locale;

        if (prepared) {
            Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "Initialized ForeSee SDK");
        }
        return prepared;
    }

    static boolean prepareAllProductsIfNecessary(Application application) {
        // Once preparation succeeds it is never repeated; a failed preparation leaves
        // productsPrepared false, so the next start call runs addProducts and prepare again.
        if (!productsPrepared) {
            ForeSeeBase.addProducts();
            productsPrepared = prepare(application);
        }
        return productsPrepared;
    }

    private static boolean proguardSanityCheck() {
        // If either class name cannot be found by its exact name, the build renamed them and the
        // SDK refuses to prepare.
        String[] unobfuscatedClasses = new String[]{"com.mitetia.sdk.ForeSee", "com.mitetia.sdk.common.configuration.Configuration"};
        boolean result = false;
        for (String className : unobfuscatedClasses) {
            if (!Util.checkClassExistence(className)) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.SDK_LIB, "It appears your Proguard settings for the ForeSee SDK are not set correctly. To fix this, please follow the instructions described in https://developer.sdk-vendor.example/docs/proguard.");
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Does nothing.
     *
     * @param view fragment's view
     */
    @SuppressWarnings("EmptyMethod")
    public static void registerFragmentView(View view) {
    }

    /**
     * Removes a CPP (custom page property) key value pair that was previously set using addCPPValue method
     *
     * @param key   The key to search and remove from CPPs list
     */
    public static void removeCPPValue(final String key) {
        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.removeCpp(key);
            }
        });
    }

    public static void resetState() {
        if (!isForeSeeStarted()) {
            return;
        }
        ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.TrackerReset));

        for (ForeSeeProduct product : productList) {
            ((ForeSeeBase) product).resetProductState();
        }
    }

    public static void setCPPValueFromArray(final String key, final String[] values) {

        submitRunnableOrAddToQueueIfSdkNotStarted(new Runnable() {
            @Override
            public void run() {
                config.setCPPValueFromArray(key, values, true);
                ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.CustomCPPSetFromArray));
            }
        });
    }

    private static void setConfigSource(IConfiguration.ConfigSource configSource) {
        ForeSee.configSource = configSource;
    }

    public static void setConfigurationContainer(String configurationContainer) {
        if (config != null) {
            config.setConfigurationContainer(configurationContainer);
        }
    }

    public static void setDebugLogEnabled(boolean enabled) {
        ConfigurationManager.getInstance().setDebugLogEnabled(enabled);

        if (config != null) {
            config.setDebugLoggingEnabled(enabled);
        }
    }

    /**
     * Sets whether the pooling check for the device is skipped.
     *
     * @param skipPoolingCheckFlag true to skip the pooling check
     */
    public static void setSkipPoolingCheck(boolean skipPoolingCheckFlag) {
        if (skipPoolingCheckFlag) {
            ErrorReporter.report(new TrackingEvent(TrackingEvent.EventType.SkipPoolingCheck));
        }
        // The flag is kept in a static field so a value set before start is applied to the stub in
        // prepare.
        ForeSee.skipPoolingCheckFlag = skipPoolingCheckFlag;
        if (config != null) {
            config.setSkipPooling(skipPoolingCheckFlag);
        }
    }

    public static void setSupportedConfigLocales(Set<String> supportedLocales, String defaultLocale) {
        getLocaleManager().setSupportedLocales(supportedLocales, defaultLocale);
    }

    private static void showLifecycleWarning() {
        Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_LIB, "Lifecycle hooks are no longer required. Please remove all references to activityStarted, activityResumed and activityPaused");
    }

    static void startWithLateEnableFlag(Application app, ForeSeeSDKConfigurationListener configurationLoaderListener) {
        // Disabling first means start reruns under the current enable state.
        disable();
        start(app, configurationLoaderListener);
    }

    public static Configuration useLocalConfig(Application application) {
        if (!isForeSeeStarted()) {
            return null;
        }
        // A missing local file keeps the current configuration rather than clearing it.
        Configuration configuration = (Configuration) ConfigurationLoader.getInstance().setConfigSource(configSource).loadFromConfigFile(application);
        if (configuration == null) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Unable to load local configuration file. Reverting to previous configuration.");
            return getSDKConfiguration();
        }

        return updateConfig(application, configuration);
    }

    /**
     * Replaces a null configuration with one that has no measures, so the SDK can still start;
     * returns null only if that also fails to parse.
     */
    private static Configuration validateConfiguration(Configuration configuration) {
        if (configuration == null) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Unable to load local configuration file. Starting SDK with no measures.");
            try {
                configuration = ConfigurationLoader.getInstance().loadWithoutMeasures();
            } catch (JsonSyntaxException e) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Unable to load configuration file with no measures.");
            }
        }
        return configuration;
    }

    /**
     * @return whether the pooling check is skipped
     */
    public boolean shouldSkipPoolingCheck() {
        return skipPoolingCheckFlag;
    }

    public enum ForeSeeError {
        NetworkError,
        ClientError,
        ServerError,
        ConfigurationError,
        UnknownError;

        public static ForeSeeError fromRequestCallbackError(FailureReason error) {
            // Any failure reason other than the three network kinds maps to UnknownError.
            switch (error) {
                case NetworkError:
                    return NetworkError;
                case ClientError:
                    return ClientError;
                case ServerError:
                    return ServerError;
                default:
                    return UnknownError;
            }

        }
    }

    public interface ForeSeeSDKConfigurationListener {

        void onSDKStarted();

        void onSDKFailedToStart(ForeSeeError error);
    }

    @Override
    protected void completeProductInitialization(Application application, IConfiguration configuration, IConfiguration configuration1) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.completeProductInitialization - empty method. We shouldn't be here.");
    }

    @Override
    protected void initStubInstance() {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.initStubInstance - empty method. We shouldn't be here.");
    }

    @Override
    protected void logFeatures(Application application, IConfiguration configuration) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.initStubInstance - empty method. We shouldn't be here.");
    }

    @Override
    protected boolean prepareProduct(Application app, IConfiguration config) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.prepareProduct - empty method. We shouldn't be here.");
        return false;
    }

    /**
     * Never call this method from here!
     */
    @Override
    protected void resetProductState() {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.SDK_COMMON, "ForeSee.resetProductState - empty method. We shouldn't be here.");
    }

    @Override
    protected boolean validateConfig(String jsonString) {
        // ForeSee itself is in productList, so returning true lets updateConfig proceed for it;
        // its overridden hooks only log.
        return   true;   //Core configuration is validated in updateConfig
    }

}
