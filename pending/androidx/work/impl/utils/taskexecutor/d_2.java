/*
 * Declares an empty package-private interface annotated with c0_2.
 */
package androidx.work.impl.utils.taskexecutor;

import f.c0_2;

@c0_2
interface d_2 {
}
