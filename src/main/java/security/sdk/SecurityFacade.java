package security.sdk;

import android.app.Application;

import com.cyberfend.cyfsecurity.d_2;

/**
 * A static wrapper around the CyberFend security SDK
 */
public abstract class SecurityFacade
{
	/**
	 * A callback receiving a string message and a completion notification
	 */
	public interface SecurityCallback
	{
		void onMessage(final String sdkKey);

		void onComplete();
	}

	/**
	 * A listener receiving start, result and stop notifications
	 */
	public interface SecurityEventListener
	{
		void onStart();

		/**
		 * @param token The security token
		 */
		void onResult(final String token);

		void onStop();
	}

	/**
	 * Synchronized like initialize and getSdkToken, so release never overlaps those calls on
	 * another thread.
	 */
	public static synchronized void release()
	{
		d_2.k();
	}

	/**
	 * Returns the token provided by the security SDK
	 */
	public static synchronized String getSdkToken()
	{
		return d_2.m();
	}

	/**
	 * Initializes the security SDK with the application and key
	 */
	public static synchronized void initialize(final Application app, final String sdkKey)
	{
		d_2.n(app, sdkKey);
	}

	/**
	 * Not synchronized, unlike the lifecycle methods, so it may run concurrently with them.
	 */
	public static void enableDebug()
	{
		d_2.s(Boolean.TRUE);
	}

	@SuppressWarnings("SameParameterValue")
	public static void setLogLevel(final int logLevel)
	{
		d_2.t(logLevel);
	}
}
