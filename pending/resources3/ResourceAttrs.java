/*
 * Groups int constants under attribute-style names; the class is abstract and has no instance
 * members, so it is only used through its static fields.
 */
package resources3;

public abstract class ResourceAttrs {
    /**
     * Each field is a compile-time constant, so code that reads it gets the value inlined when
     * compiled and must be recompiled to see a changed value.
     */
    public static final int alpha = 0x7f040037;
    public static final int font = 0x7f040227;
    public static final int fontProviderAuthority = 0x7f040229;
    public static final int fontProviderCerts = 0x7f04022a;
    public static final int fontProviderFetchStrategy = 0x7f04022b;
    public static final int fontProviderFetchTimeout = 0x7f04022c;
    public static final int fontProviderPackage = 0x7f04022d;
    public static final int fontProviderQuery = 0x7f04022e;
    public static final int fontProviderSystemFontFamily = 0x7f04022f;
    public static final int fontStyle = 0x7f040230;
    public static final int fontVariationSettings = 0x7f040231;
    public static final int fontWeight = 0x7f040232;
    public static final int lStar = 0x7f04029a;
    public static final int nestedScrollViewStyle = 0x7f0403a3;
    public static final int queryPatterns = 0x7f0403fa;
    public static final int shortcutMatchRequired = 0x7f040432;
    public static final int ttcIndex = 0x7f040548;
}
