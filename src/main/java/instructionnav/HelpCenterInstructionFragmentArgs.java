/*
 * Reads the instruction screen's four string arguments out of a navigation Bundle and can write
 * them back. fromBundle is the only way to get an instance, so every instance has passed its
 * checks, with each key present and non-null. The getters read the map filled by that pass, and
 * toBundle rebuilds a Bundle from the same map.
 */
package instructionnav;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the help center's instruction screen (nav_help): the header, the description and
 * the mobile and desktop instructions, all required strings.
 */
public class HelpCenterInstructionFragmentArgs implements NavArgs {
    /**
     * Both fromBundle and toBundle walk the keys in this order, so the first missing key in it is
     * the one reported.
     */
    private static final String[] KEYS = {"header", "description", "mobileInstruction", "desktopInstruction"};
    private final HashMap<String, String> arguments = new HashMap<>();

    private HelpCenterInstructionFragmentArgs() {
    }

    @NonNull
    public static HelpCenterInstructionFragmentArgs fromBundle(@NonNull Bundle bundle) {
        HelpCenterInstructionFragmentArgs args = new HelpCenterInstructionFragmentArgs();
        bundle.setClassLoader(HelpCenterInstructionFragmentArgs.class.getClassLoader());
        for (String key : KEYS) {
            if (!bundle.containsKey(key)) {
                throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
            }
            // A key mapped to null, or to a value that is not a string, reads as null here and is
            // rejected.
            String value = bundle.getString(key);
            if (value == null) {
                throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put(key, value);
        }
        return args;
    }

    public String getHeader() {
        return arguments.get("header");
    }

    public String getDescription() {
        return arguments.get("description");
    }

    public String getMobileInstruction() {
        return arguments.get("mobileInstruction");
    }

    public String getDesktopInstruction() {
        return arguments.get("desktopInstruction");
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (String key : KEYS) {
            if (arguments.containsKey(key)) {
                bundle.putString(key, arguments.get(key));
            }
        }
        return bundle;
    }
}
