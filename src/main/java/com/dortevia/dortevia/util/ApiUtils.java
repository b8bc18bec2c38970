/*
 * Turns server error payloads into CustomError objects, either from a ":::"-delimited key/value
 * string or from the status elements in an XML document's header. Fields left at -1 or null mean
 * the payload did not supply them.
 */
package com.dortevia.dortevia.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ApiUtils {
	
	private static final String TAG = "ApiUtils";
	
	public static final String XML_TAG_STATUS_CODE 			= "statusCode";
	public static final String XML_TAG_STATUS_DESC 			= "statusDesc";
	public static final String XML_TAG_HEADER = "header";
	
	/**
	 * check if the response has an error message
	 */
	public static CustomError getCustomError(String error) {
		
		CustomError customError = null;
		
		// Input without ":::" returns null; otherwise a CustomError is returned even if no known
		// key is found.
		if(error!=null&&error.contains(":::")){
			customError = new CustomError();
			
			String[] statusArray = error.split(":::");
			int len = statusArray.length;
			if(len>1 && !TextUtils.isEmpty(statusArray[1])){
				// Even indices hold keys and the next odd index holds the value, so
				// "STATUS_CODE:::401:::STATUS_DESC:::Expired" gives code 401 and description
				// Expired, and unknown keys are skipped. A non-numeric code or token value makes
				// Integer.valueOf throw NumberFormatException to the caller.
				for(int i=0; i<len; i+=2){
					if("STATUS_CODE".equals(statusArray[i])){
						if(i+1<len)
							customError.setStatusCode(Integer.valueOf(statusArray[i+1]));
					}else if("STATUS_DESC".equals(statusArray[i])){
						if(i+1<len)
							customError.setStatusDesc(statusArray[i+1]);
					}else if("TOKEN_TYPE".equals(statusArray[i])){
						if(i+1<len)
							customError.setTokenType(Integer.valueOf(statusArray[i+1]));
					}
				}
			}
			
		}
		
		
		return customError;
	}

	public static CustomError getCustomNetworkError(String error) {
		CustomError customError = null;
		if(error!=null){
			CustomError result = new CustomError();
			try {
				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				xmlPullParser.setInput(new StringReader(error));

				int eventType = xmlPullParser.getEventType();
				boolean done = false;
				String text=null;
				// text keeps the most recent text event, so each end tag takes the text just
				// before it; for example, <statusCode>500</statusCode> sets code 500.
				while (eventType != XmlPullParser.END_DOCUMENT && !done){
					String name = xmlPullParser.getName();
					switch (eventType){
						case XmlPullParser.TEXT:
							text = xmlPullParser.getText();
							break;
						case XmlPullParser.END_TAG:
							// Parsing stops at the closing header tag, so status elements after
							// the header are never read; continue skips next(), and the loop then
							// exits on done.
							if (name.equals(XML_TAG_HEADER)) {
								done = true;
								continue;
							}else if (name.equals(XML_TAG_STATUS_CODE)) {
								result.setStatusCode(Integer.valueOf(text));
							}else if (name.equals(XML_TAG_STATUS_DESC)) {
								result.setStatusDesc(text);
							}
							break;
					}
					eventType = xmlPullParser.next();
				}
				customError = result;
			}
			catch (XmlPullParserException e){
				// A parse error leaves customError null, so both failure paths return null.
				Log.e(TAG, "error occurred at " + e.getMessage());
			}

			catch (IOException e) {
				Log.e(TAG, "error occurred at " + e.getMessage());
				return null;
			}

		}
		return customError;

	}
	
	public static class CustomError{

		protected int statusCode = -1;
		protected String statusDesc = null;
		protected int tokenType = -1;

		/**
		 * @return the statusCode
		 */
		public int getStatusCode() {
			return statusCode;
		}
		/**
		 * @return the statusDesc
		 */
		public String getStatusDesc() {
			return statusDesc;
		}
		
		/**
		 * @return the tokenType
		 */
		public int getTokenType() {
			return tokenType;
		}
		/**
		 * @param statusCode the statusCode to set
		 */
		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}
		/**
		 * @param statusDesc the statusDesc to set
		 */
		public void setStatusDesc(String statusDesc) {
			this.statusDesc = statusDesc;
		}
		
		/**
		 * @param tokenType the tokenType to set
		 */
		public void setTokenType(int tokenType) {
			this.tokenType = tokenType;
		}


	}

}
