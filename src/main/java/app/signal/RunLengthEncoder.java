/*
 * Run-length encodes a string: each run of a repeated character becomes its count followed by the
 * character, so "AAAB" becomes "3AB", and an empty string stays empty.
 */
package app.signal;

public abstract class RunLengthEncoder {
    public static String encode(String input) {
        int n = input.length();
        StringBuilder encoded = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char currentChar = input.charAt(i);
            int count = 1;
            int j = i + 1;
            while (j < n && currentChar == input.charAt(j)) {
                count++;
                j++;
            }
            if (count > 1) {
                encoded.append(String.valueOf(count));
            }
            encoded.append(currentChar);
            // Moves i to the last character of the run, so the loop's i++ steps past it.
            i = j - 1;
        }
        return encoded.toString();
    }
}
