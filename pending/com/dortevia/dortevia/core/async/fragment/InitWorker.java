/*
 * Loads the app configuration at startup through the service path and tells the host activity when
 * it is done. onCreate picks an environment name and a token service URL, stores the URL in
 * preferences and builds the configuration request that the parent sends once work starts. A
 * successful reply becomes a SUCCESS result, which the worker base passes to processSuccessResult
 * and then to the activity's onInitComplete.
 */
package com.dortevia.dortevia.core.async.fragment;

import factory.RequestFactory;

import android.content.Context;
import android.os.Bundle;

import com.dortevia.dortevia.R;

import request.ServiceRequest;

import preferences.PreferencesHelper;

import task.TaskResult;

public class InitWorker extends BaseServiceFragment<Void> {

    public interface InitListener {

        void onInitComplete();
    }

    private InitListener initListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement InitListener; otherwise attaching fails with a
        // ClassCastException.
        try {
            initListener = (InitListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement InitResultProvider");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String env;

        // The environment comes from preferences only when both the domain and the configuration
        // URL equal their dev resource values; otherwise the env resource string and the default
        // token URL are used.
        if (getString(R.string.domain).equals(getString(R.string.dev_main1_domain)) &&
                getString(R.string.configuration_url).equals(getString(R.string.configuration_url_aws_v4))) {
            // The stored index selects an env_list entry: prod gets the prod token URL, sit1, sit2
            // and sit3 share the sit URL, any other name the default.
            env = getResources().getStringArray(R.array.env_list)[PreferencesHelper.getInstance().getEnvIndex()];
            if (env.equals("prod")) {
                PreferencesHelper.getInstance().setTokenServiceUrl(getString(R.string.token_service_url_prod));
            } else if (env.equals("sit1")) {
                PreferencesHelper.getInstance().setTokenServiceUrl(getString(R.string.token_service_url_sit));
            } else if (env.equals("sit3")) {
                PreferencesHelper.getInstance().setTokenServiceUrl(getString(R.string.token_service_url_sit));
            } else if (env.equals("sit2")) {
                PreferencesHelper.getInstance().setTokenServiceUrl(getString(R.string.token_service_url_sit));
            } else {
                PreferencesHelper.getInstance().setTokenServiceUrl(getString(R.string.token_service_url));
            }
        } else {
            env = getString(R.string.env);
            PreferencesHelper.getInstance().setTokenServiceUrl(getString(R.string.token_service_url));
        }
        request = RequestFactory.create(getString(R.string.configuration_url), getString(R.string.domain), env);
    }

    @Override
    public void processSuccessResult(Void result) {
        initListener.onInitComplete();
    }

    @Override
    public void onServiceSuccess(ServiceRequest request) {
        setResult(new TaskResult<Void>(TaskResult.Status.SUCCESS));
    }
}
