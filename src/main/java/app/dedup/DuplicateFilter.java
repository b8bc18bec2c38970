package app.dedup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A simple filter that suppresses duplicate requests. It remembers every
 * request seen since the last cleanup and forgets them all once more than
 * a day has passed since that cleanup.
 */
abstract class DuplicateFilter {

	private static final Set recentRequests = new HashSet ( );

	protected static Date lastCleanup = new Date ( );

	/**
	 * Determines if the specified DuplicateCheckRequest has already been
	 * submitted since the last cleanup, and records it if it has not.
	 * 
	 * @param request The request to check for duplication before it's sent out.
	 * 
	 * @return true if the request already exists (is a duplicate) or false if
	 * it's a new request that is being submitted once. 
	 */
	synchronized static boolean isDuplicate ( final DuplicateCheckRequest request ) {

		final Date now = new Date ( );
		// Both times are truncated to whole seconds before subtracting. The cache is cleared only
		// when more than 86400 seconds (one day) have passed since the last cleanup.
		if ( now.getTime ( ) / 1000 - lastCleanup.getTime ( ) / 1000 > 86400L ) {
			recentRequests.clear ( );
			lastCleanup = now;
		}

		// The key is a list of the request's five values. List equality compares elements in
		// order, so two requests match only when all five values are equal.
		final List probe = new ArrayList ( );
		probe.add ( request.getSource ( ) );
		probe.add ( request.getType ( ) );
		probe.add ( Integer.valueOf ( request.getCode ( ) ) );
		probe.add ( request.getMessage ( ) );
		probe.add ( request.getDetails ( ) );

		final boolean alreadyExists = recentRequests.contains ( probe );
		if ( !alreadyExists ) {
			// Only the first sighting is stored, so a repeat returns true until the next daily
			// clear.
			recentRequests.add ( probe );
		}

		return alreadyExists;
	}
}
