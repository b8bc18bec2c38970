/*
 * Nests an empty marker interface and a source-only, compile-time-discarded annotation.
 */
package app.tags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Tagged {

	public interface TagMarker {
		
	}
	
	@Retention (RetentionPolicy.SOURCE)
	public @interface SourceMarker {
		
	}

}
