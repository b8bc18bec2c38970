package app.support;

public abstract class AddressPatterns
{
    public static boolean isPoBox(String str)
    {
        // Spaces and every non-letter are stripped, so "P.O. Box 12" and "po box" both contain
        // "pobox".
        String str2 = str.replaceAll(" ", "");
        str2 = str2.replaceAll("[^a-zA-Z]", "");
        str = str2.toLowerCase();
        str = str.toLowerCase();
        if (str.contains("pobox")) {
          return true;
        } 
        return false;
    }

}
