/*
 * Generic interface with no members, typed only by result R.
 */
package async;

public interface ResultHolder<R> {}
