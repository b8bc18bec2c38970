/*
 * Keeps named Firebase Performance traces and per-URL HTTP metrics in two maps held by the
 * companion object, so every caller of getInstance shares one set of running measurements. Start
 * methods create and start a measurement and store it under its key. If that key is already
 * stored, they first stop the old measurement. Stop methods end a measurement and drop its key.
 * Empty keys are ignored. Traces are ended by id through stopTrace, while a metric is ended by
 * passing the object from getMetric to stopUrlMetric.
 */
package com.obvitro.android.sdk.mfacomponent.utils

import android.text.TextUtils
import android.util.Log
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.HttpMetric
import com.google.firebase.perf.metrics.Trace

class CvsPerformanceManager
{
    private val TAG = "FirebasePerformance"

    // http methods
    val HttpMethodGET = "GET"
    val HttpMethodPUT = "PUT"
    val HttpMethodPOST = "POST"

    private fun isMetricActive(url : String) : Boolean
    {
        // True only when the URL is a key in the map; getMetric and startUrlMetric both decide on
        // this.
        return (metrics != null && metrics!!.containsKey(url))
    }

    private fun traceIsActive(traceId : String) : Boolean
    {
        return (traces != null && traces!!.containsKey(traceId))
    }

    // returns the metric unchanged
    private fun updateHttpMetric(httpMetric : HttpMetric) : HttpMetric
    {
        return httpMetric
    }

    companion object
    {

        // Lives in the companion, so it is shared by all instances; it holds one live trace per
        // id.
        private val traces: HashMap<String, Trace>? = hashMapOf()

        // Keyed by the URL string alone, so a second metric for the same URL takes over the first
        // one's slot.
        private val metrics: HashMap<String, HttpMetric>? = hashMapOf()

        private val instance = CvsPerformanceManager()

        fun getInstance(): CvsPerformanceManager {
           return instance
        }


    }
    fun getMetric(url : String) : HttpMetric? {
        return if (isMetricActive(url))
        {
            metrics?.get(url)
        }
        else
        {
            null
        }
    }

    fun getTrace(traceId: String): Trace? {
        return if (traceIsActive(traceId))
        {
            traces!![traceId]
        }
        else
        {
            null
        }
    }

    // Drops the trace from the map without calling stop on it, unlike stopTrace.
    fun removeTrace(traceId: String) {
        if (TextUtils.isEmpty(traceId))
        {
            return
        }
        else if (traceIsActive(traceId))
        {
            traces!!.remove(traceId)
        }
        else
        {
            Log.w(TAG,"'$traceId is not running, unable to remove trace!")
        }
    }

    fun startTrace(traceId: String) {
        if (TextUtils.isEmpty(traceId))
        {
            return
        }
        else
        {
            if (traceIsActive(traceId))
            {
                /* fun trace with specified trace id is running! */
                Log.w(TAG,"'$traceId is currently running, restarting trace!")
                // Ends the old trace and frees its id before a fresh trace is stored under it.
                stopTrace(traceId)
            }

            traces!![traceId] = FirebasePerformance.startTrace(traceId!!)
        }

    }

    fun startUrlMetric(url : String,httpMethod:String) {
        if (TextUtils.isEmpty(url))
        {
            return
        }
        else
        {
            if (isMetricActive(url))
            {
                /* fun metric with specified url is running! */
                Log.w(TAG, "'$url is currently running, stopping metric!")
                // The old metric is stopped but stays in the map until the put below overwrites
                // it.
                getMetric(url)?.stop()
            }

            val metric = FirebasePerformance.getInstance().newHttpMetric(url!!, httpMethod)
            metric.start()
            metrics?.put(url, metric)
        }
    }

    fun stopTrace(traceId: String)
    {
        if (TextUtils.isEmpty(traceId))
        {
           return
        }
        else
        {
            if (traceIsActive(traceId))
            {
                /* fun trace with specified trace id is running! */
                traces!!.remove(traceId)?.stop()
            }
            else
            {
                /* fun trace with specified trace id is NOT running! */
                Log.w(TAG, "'$traceId is not running, unable to stop trace!")
            }
        }
    }

    fun stopUrlMetric(url : String, httpMetric: HttpMetric) {
        val metric = httpMetric
        // The passed metric is stopped before the URL check, so it ends even when url is empty.
        updateHttpMetric(metric).stop()
        if (TextUtils.isEmpty(url))
        {
            return
        }
        else
        {
            if (getMetric(url) != null)
            {
                /* fun metric with specified name is running! */
                metrics?.remove(url)
            }
        }
    }

}
