/*
 * Attribute keys and values written onto performance traces; interface fields are implicitly
 * public static final.
 */
package com.dortevia.dortevia.util.firebasePerformance;

public interface FirebasePerformanceMetricsConstants
{
	/*
	 * metrics keys
	 */
	String GET_PRODUCT_DETIAL_KEY ="getProductDetail";
	String RESULT_KEY = "result";
	String MESSAGE_STATUS_KEY = "messageStatus";
	String SUCCESS = "Success";
	String FAILURE = "Failure";

	/**
	 * The only status CvsPerformanceImpUtil records as Success.
	 */
	String DEFAULT_SUCCESS_CODE = "0000";
	String DEFAULT_FAILURE_CODE = "400";

}
