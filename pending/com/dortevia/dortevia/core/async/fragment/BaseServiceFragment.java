/*
 * Runs a ServiceRequest through the shared RequestManager and turns the reply into a worker
 * result. internalStart enqueues the request field together with this fragment's Messenger, so the
 * request must be set before startWork runs. The reply arrives as a Message whose Bundle holds the
 * request, a status and, on failure, an exception. SUCCESS goes to the subclass's onServiceSuccess
 * and FAILED becomes an error result through setResult; other statuses are ignored. The messenger
 * is unregistered in onDestroy.
 */
package com.dortevia.dortevia.core.async.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.dortevia.dortevia.core.async.CmkNetworkRequestsService;
import com.dortevia.dortevia.core.async.RequestManager;
import com.dortevia.dortevia.core.exceptions.DataException;
import com.dortevia.dortevia.util.L;

import request.ServiceRequest;

import task.TaskResult;

/**
 * 
 * Used for data loading with using of {@link RequestManager}
 * 
 * @param <T> A type for result object
 * 
 */
public abstract class BaseServiceFragment<T> extends WorkerFragment<T> {

    public ServiceRequest request;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this fragment, so
     * replies are handled on that thread.
     */
    public Messenger messenger = new Messenger(new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle extras = msg.getData();
            ServiceRequest request = (ServiceRequest) extras.getSerializable("request");
            CmkNetworkRequestsService.RequestResult status =
                    (CmkNetworkRequestsService.RequestResult) extras.getSerializable("status");

            switch (status) {
                case SUCCESS: {
                    onServiceSuccess(request);
                    break;
                }
                case FAILED: {
                    DataException e = (DataException) extras.getSerializable("exception");
                    onServiceFailed(request, e);
                    break;
                }
                default:
                    break;
            }
        }
    });

    @Override
    public void internalStart() {
        L.e("BaseServiceFragment", "internalStart");
        RequestManager.getInstance().enqueue(request, messenger);
    }

    @Override
    public void onDestroy() {
        RequestManager.getInstance().unregister(messenger);
        super.onDestroy();
    }

    @Override
    public void internalCancel() {
        RequestManager.getInstance().cancel(request);
    }

    /**
     * Wraps the exception in an error TaskResult, which the worker base reports through the
     * listener's onException.
     */
    public void onServiceFailed(ServiceRequest request, DataException e) {
        setResult(new TaskResult<T>(e));
    }

    public abstract void onServiceSuccess(ServiceRequest request);
}
