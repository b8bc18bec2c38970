/*
 * Holds two required navigation arguments in a map keyed by argument name: a non-null String
 * isIceUser and a boolean isTokenError. fromBundle reads and validates them from a Bundle, and
 * Builder creates them from plain values. toBundle writes them back under the same keys. equals,
 * hashCode and toString all read through the getters, so they agree on the stored values.
 */
package app.helpcenter2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class HelpCenterTopicFragmentArgs implements NavArgs {
    /**
     * Raw map: isIceUser maps to a String and isTokenError to a Boolean, which is what the getters
     * cast to.
     */
    private final HashMap arguments = new HashMap();

    private HelpCenterTopicFragmentArgs() {
    }

    private HelpCenterTopicFragmentArgs(HashMap hashMap) {
        // The entries are copied, so later changes to a Builder's map do not reach this instance.
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static HelpCenterTopicFragmentArgs fromBundle(@NonNull Bundle bundle) {
        HelpCenterTopicFragmentArgs helpCenterTopicFragmentArgs = new HelpCenterTopicFragmentArgs();
        bundle.setClassLoader(HelpCenterTopicFragmentArgs.class.getClassLoader());
        String iceUser;
        // A missing key and a key with a null value both throw IllegalArgumentException, so any
        // returned instance holds a non-null isIceUser.
        if (bundle.containsKey("isIceUser")) {
            iceUser = bundle.getString("isIceUser");
            if (iceUser != null) {
                helpCenterTopicFragmentArgs.arguments.put("isIceUser", iceUser);

            } else {
                throw new IllegalArgumentException("Argument \"isIceUser\" is marked as non-null but was passed a null value.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"isIceUser\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isTokenError")) {
            boolean isTokenError = bundle.getBoolean("isTokenError");
            helpCenterTopicFragmentArgs.arguments.put("isTokenError", Boolean.valueOf(isTokenError));
            return helpCenterTopicFragmentArgs;
        }
        // Reached only when isTokenError is absent; no default value is applied.
        throw new IllegalArgumentException("Required argument \"isTokenError\" is missing and does not have an android:defaultValue");
    }

    public String getIsIceUser() {
        return (String) this.arguments.get("isIceUser");
    }

    public boolean getIsTokenError() {
        // Unboxing throws NullPointerException if isTokenError was never stored; instances from
        // fromBundle and Builder always have it.
        return ((Boolean) this.arguments.get("isTokenError")).booleanValue();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Only keys present in the map are written, so a Bundle read by fromBundle comes back with
        // the same keys and values.
        if (this.arguments.containsKey("isIceUser")) {
            bundle.putString("isIceUser", (String) this.arguments.get("isIceUser"));
        }
        if (this.arguments.containsKey("isTokenError")) {
            bundle.putBoolean("isTokenError", ((Boolean) this.arguments.get("isTokenError")).booleanValue());
        }
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            HelpCenterTopicFragmentArgs helpCenterTopicFragmentArgs = (HelpCenterTopicFragmentArgs) object;
            // Key presence is compared first, so an absent key does not match a key that is
            // present.
            if (this.arguments.containsKey("isIceUser") != helpCenterTopicFragmentArgs.arguments.containsKey("isIceUser")) {
                return false;
            }
            if (getIsIceUser() != null ? getIsIceUser().equals(helpCenterTopicFragmentArgs.getIsIceUser()) : helpCenterTopicFragmentArgs.getIsIceUser() == null) {
                if (this.arguments.containsKey("isTokenError") != helpCenterTopicFragmentArgs.arguments.containsKey("isTokenError")) {
                    return false;
                }
                if (getIsTokenError() == helpCenterTopicFragmentArgs.getIsTokenError()) {
                    equal = true;
                }
                return equal;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, isIceUser null and isTokenError true gives (31 + 0) * 31 + 1 = 962.
        return ((31 + (getIsIceUser() != null ? getIsIceUser().hashCode() : 0)) * 31) + (getIsTokenError() ? 1 : 0);
    }

    @Override
    public String toString() {
        return "HelpCenterTopicFragmentArgs{isIceUser=" + getIsIceUser() + ", isTokenError=" + getIsTokenError() + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Both values are stored only after isIceUser passes the null check; a null isIceUser
         * throws and leaves the map empty.
         */
        public Builder(String isIceUser, boolean isTokenError) {
            if (isIceUser != null) {
                this.arguments.put("isIceUser", isIceUser);
                this.arguments.put("isTokenError", Boolean.valueOf(isTokenError));
                return;
            }
            throw new IllegalArgumentException("Argument \"isIceUser\" is marked as non-null but was passed a null value.");
        }

        public HelpCenterTopicFragmentArgs build() {
            // build can be called more than once; each call copies the map as it is at that
            // moment.
            return new HelpCenterTopicFragmentArgs(this.arguments);
        }
    }
}
