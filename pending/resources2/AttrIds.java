/*
 * Holds integer resource identifiers for attribute names, one public static final int per field,
 * for use by code elsewhere that needs these ids.
 */
package resources2;

public abstract class AttrIds {
    public static final int alpha=0x7f040037;
    /**
     * Because it is assigned in a static block rather than inline, this field is not a
     * compile-time constant: it cannot serve as a switch case label and is read at run time
     * instead of being inlined.
     */
    public static final int drawerLayoutStyle;
    static {
        drawerLayoutStyle = 0x7f0401b4;
    }
    public static final int elevation=0x7f0401bf;
    public static final int font=0x7f040227;
    public static final int fontProviderAuthority=0x7f040229;
    public static final int fontProviderCerts=0x7f04022a;
    public static final int fontProviderFetchStrategy=0x7f04022b;
    public static final int fontProviderFetchTimeout=0x7f04022c;
    public static final int fontProviderPackage=0x7f04022d;
    public static final int fontProviderQuery=0x7f04022e;
    public static final int fontStyle=0x7f040230;
    public static final int fontVariationSettings=0x7f040231;
    public static final int fontWeight=0x7f040232;
    public static final int ttcIndex=0x7f040548;
}
