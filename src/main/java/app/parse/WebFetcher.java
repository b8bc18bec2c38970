package app.parse;

/**
 * A fetcher of web resources over HTTP (GET and form POST) for the app's screens.
 */
public interface WebFetcher {
}
