/*
 * Supplies the masking-configuration form of the shared configuration loader. It keeps one lazily
 * created instance, names the default resource and the MaskingConfig target type, and turns any
 * failure in the inherited load into a null result.
 */
package com.mitetia.sdk.common.configuration;

import android.content.Context;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class MaskingConfigurationLoader extends BaseConfigurationLoader<MaskingConfig> {
    private static final String DEFAULT_CONFIG_FILE = "foresee_masking";

    private static MaskingConfigurationLoader maskingConfigurationLoaderInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MaskingConfigurationLoader getInstance() {
        if (maskingConfigurationLoaderInstance == null) {
            maskingConfigurationLoaderInstance = new MaskingConfigurationLoader();
        }
        return maskingConfigurationLoaderInstance;
    }

    @Override
    public MaskingConfig loadFromConfigFile(Context context, String configFileName) {
        try {
            // Any exception from the inherited load is swallowed, whatever its type, so callers
            // get null rather than an error and must check for null.
            return super.loadFromConfigFile(context, configFileName);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected String getConfigurationFileName() {
        return DEFAULT_CONFIG_FILE;
    }

    @Override
    protected Type getConfigurationType() {
        return MaskingConfig.class;
    }

    @Override
    JsonDeserializer<MaskingConfig> getDeserializer() {
        return null;
    }

    @Override
    JsonSerializer<MaskingConfig> getSerializer() {
        return null;
    }
}
