/*
 * Singleton holding tracking key names, environment names and PDF asset paths as private static
 * values. Only the PDF paths are reachable, through getPdfPaths on the instance.
 */
package app.view;

public final class TrackingKeys {
    public static final TrackingKeys instance = new TrackingKeys();
    private static String sessionIdKey = "sessionID";
    private static String channelTypeKey = "channelType";
    private static String systemIdKey = "systemID";
    private static String corporateChannelIdKey = "corporateChannelID";
    private static String memberPartyIdLevelKey = "memberPartyIdLevel_01";
    private static String memberPartySourceIdKey = "memberPartySourceID";
    private static String interactionTypeKey = "interactionType";
    private static String sessionInitStatusKey = "sessionInitStatus";
    private static String sessionInitiatorKey = "sessionInitiatior";
    private static String interactionEndTimestampKey = "interactionEndTimestamp";
    private static String interactionResultKey = "interactionResult";
    private static String transInteractionKey = "transInteraction";
    private static String memberInteractionKey = "memberInteraction";
    private static final String[] environmentNames = new String[] { "prod", "sit1", "sit2", "sit3" };
    /**
     * The order by file name is unauth Spanish, unauth, auth Spanish, auth, and any caller
     * indexing the array depends on this order.
     */
    private static final String[] pdfPaths = new String[] { "portal/asset/mof_unauth_spanish.pdf", "portal/asset/mof_unauth.pdf", "portal/asset/mof_auth_spanish.pdf", "portal/asset/mof_auth.pdf" };

    private TrackingKeys() {
    }

    /**
     * Returns the shared array itself rather than a copy, so writing to an element changes it for
     * every caller.
     */
    public final String[] getPdfPaths() {
        return pdfPaths;
    }
}
