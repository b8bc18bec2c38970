// Stand-in for the account-verification PIN services (part "one-time code"); filled in with the PIN job.
package stubserver;

final class PinEndpoints {
    private PinEndpoints() {
    }

    static synchronized void reset() {
    }

    static void register(StubServer s) {
    }
}
