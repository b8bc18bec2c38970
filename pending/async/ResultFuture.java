package async;

import java.util.concurrent.Future;

import app.request.RequestLifecycle;

/**
 * {@link Future} extended from {@link RequestLifecycle}
 * @param <R> the type of the result of the request
 * @see Future
 * @see RequestLifecycle
 */
public interface ResultFuture<R> extends Future<R>, RequestLifecycle<R> {}
