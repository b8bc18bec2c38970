/*
 * Flags PO-box addresses by stripping spaces and every non-letter and then lowercasing, so "P.O.
 * Box 12" becomes "pobox" and matches; a null address throws.
 */
package app.support;

public abstract class AddressPatterns
{
    public static boolean isPoBox(String address)
    {
        String lettersOnly = address.replaceAll(" ", "");
        lettersOnly = lettersOnly.replaceAll("[^a-zA-Z]", "");
        address = lettersOnly.toLowerCase();
        address = address.toLowerCase();
        if (address.contains("pobox")) {
          return true;
        } 
        return false;
    }

}
