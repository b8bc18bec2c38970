/*
 * Runs a short sample background task and hands its string to the host activity. internalStart
 * creates a TestTask bound to this worker and executes it; the task sleeps 700 ms and returns a
 * fixed string, which the worker base passes to processSuccessResult and then to onTestResult.
 */
package com.dortevia.dortevia.core.async.fragment;

import android.content.Context;

import com.dortevia.dortevia.core.async.BaseFragmentAsyncTask;

public class TestWorker extends BaseAsyncTaskFragment<String> {

    public static class TestTask extends BaseFragmentAsyncTask<Void, Void, String> {

        public TestTask(WorkerFragment<String> fragment) {
            super(fragment);
        }

        @Override
        public String doActualWork() throws InterruptedException {
            Thread.sleep(700);

            return "Test finished";
        }
    }

    public interface TestResultListener {

        void onTestResult(String result);
    }

    private TestResultListener testWorkerListener;

    @Override
    public void processSuccessResult(String result) {
        testWorkerListener.onTestResult(result);
    }

    @Override
    public void internalStart() {
        asyncTask = new TestTask(this);
        asyncTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement TestResultListener, or attaching fails with a
            // ClassCastException.
            testWorkerListener = (TestResultListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TestResultProvider");
        }
    }
}
