package app.select

import h6.e1_2

/**
 * A [SelectInstance] that is also an [e1_2].
 */
public interface SelectBuilder<in R> : SelectInstance<R>, e1_2
