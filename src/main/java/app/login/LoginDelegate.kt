package app.login

/** The party a sign-in screen hands its sign-in work to. */
interface LoginDelegate
