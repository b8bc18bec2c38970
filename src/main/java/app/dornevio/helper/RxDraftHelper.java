package app.dornevio.helper;

import android.app.Activity;
import android.content.Intent;

import app.evnoro.EvnoRoSession;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.model.dornevio.draftclaim.RxDraftUserDetails;
import com.dortevia.dortevia.ui.dornevio.RxBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reloads a saved claim draft: asks the claim services for the draft (claims/getDraft), keeps the
 * reply as the draft being edited (PreferencesHelper draft details, RxDraftUserDetails, the claim
 * session) and opens the claim screen of the draft's save point.
 */
public final class RxDraftHelper {

    private static final RxDraftHelper INSTANCE = new RxDraftHelper();

    /** The screen each save point resumes on; screens register themselves as they come. */
    private final java.util.Map<String, Class<? extends Activity>> screens = new java.util.HashMap<>();

    private RxDraftHelper() {
    }

    public static RxDraftHelper getInstance() {
        return INSTANCE;
    }

    /** The claim screen that a draft saved at this save point resumes on. */
    public void registerSavePoint(String savePoint, Class<? extends Activity> screen) {
        screens.put(savePoint, screen);
    }

    public void refreshDraft(final Activity activity, final RxDraftUserDetails userDetails) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("draftID", userDetails.getDraftId());
            payload.put("memberExtID", userDetails.getMemberExtID());
        } catch (JSONException e) {
            return;
        }
        RxHelper.getInstance().getSettings().post("claims", "getDraft", payload, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                PreferencesHelper.getInstance().setDraftClaimDetails(response);
                if (activity instanceof RxBaseActivity) {
                    ((RxBaseActivity) activity).parseDraftResponse(response);
                }
                EvnoRoSession session = EvnoRoSession.getInstance();
                session.setFirstName(userDetails.getMemberFirstNM());
                session.setLastName(userDetails.getMemberLastNM());
                session.setDob(userDetails.getMemberDOB());
                session.setMemberNumber(userDetails.getMemberExtID());
                Class<? extends Activity> screen = screens.get(userDetails.getSavePtURL());
                if (screen != null) {
                    activity.startActivity(new Intent(activity, screen));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (activity instanceof RxBaseActivity) {
                    ((RxBaseActivity) activity).showServiceErrorDialog();
                }
            }
        });
    }
}
