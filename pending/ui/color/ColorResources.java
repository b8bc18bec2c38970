/*
 * Looks up a color resource as a packed long for Compose, taking the Context from the LocalContext
 * composition local and the value from ColorLoader, with trace events around the lookup when
 * tracing is active.
 */
package ui.color;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class ColorResources {
	/**
	 * Resolves a color resource id to a color value using the current composition's context
	 */
	@Composable
	public static final long colorResource(@ColorRes int id, Composer $composer, int $changed) {

		Context context;
		if (ComposerKt.isTraceInProgress())
			ComposerKt.traceEventStart(-1777644873, $changed, -1,
					"androidx.compose.ui.res.colorResource (ColorResources.android.kt:36)");

		context = (Context) $composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());

		long color = ColorLoader.INSTANCE.getColor(context, id);

		// Ends the trace section opened above when tracing is active.
		if (ComposerKt.isTraceInProgress())
			ComposerKt.traceEventEnd();

		return color;
	}
}
