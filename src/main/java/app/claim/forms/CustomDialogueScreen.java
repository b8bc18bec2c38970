package app.claim.forms;

/** Server texts of the claim flow's custom alert dialog (CVSCustomDialogueViewController); no caller reads them yet. */
public class CustomDialogueScreen {
}
