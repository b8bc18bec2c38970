/*
 * Enumerates seven authentication stages, from INIT through LOGOUT, with no attached data or
 * behavior.
 */
package app.session;

public enum AuthStage {
    INIT, LOGIN, CHALLENGE, SUCCESS, SESSION_STATUS, SUCCESS_FIRST_FAZE, LOGOUT

}
