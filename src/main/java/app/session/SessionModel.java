package app.session;

/**
 * What a session reply is parsed into: the link collection, session data, records and statuses of
 * this package all are one.
 */
public interface SessionModel {
}
