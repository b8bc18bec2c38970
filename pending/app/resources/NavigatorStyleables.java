/*
 * Republishes generated styleable data for the fragment navigator, the dialog fragment navigator
 * and the nav host fragment from R in one abstract holder.
 */
package app.resources;

import com.dortevia.dortevia.R;

public abstract class NavigatorStyleables {


    public static final int FragmentNavigator_android_name = R.styleable.FragmentNavigator_android_name;

    public static final int DialogFragmentNavigator_android_name = R.styleable.DialogFragmentNavigator_android_name;


    public static final int NavHostFragment_defaultNavHost = R.styleable.NavHostFragment_defaultNavHost;

    /**
     * Each int[] is an attribute set used to obtain styled attributes, and the matching int fields
     * above are indices into it; for example, FragmentNavigator_android_name indexes
     * FragmentNavigator.
     */
    public static final int[] DialogFragmentNavigator = R.styleable.DialogFragmentNavigator;

    public static final int[] FragmentNavigator = R.styleable.FragmentNavigator;

    public static final int[] NavHostFragment = R.styleable.NavHostFragment;
}
