package app.timing;

import android.util.Base64;

public abstract class StringDecoder {
    public static String decodeBase64(String src) {
        return new String(Base64.decode(src, 0));
    }

    public static String encodeBase64(String src) {
        return Base64.encodeToString(src.getBytes(), 0);
    }

    public static char[] xorTable;

    /**
     * Decodes a string by XORing it with xorTable
     *
     * @param s The string to be decoded
     * @return The decrypted string
     */
    public static String xorDecode(String s) {
        // Setup table for the first time if it is null
        if (xorTable == null) {
            int state = 3;
            xorTable = new char[32767];
            for (int i = 0; i < 32767; i++) {
                state = (state + (state ^ i) + 53) % 63;
                xorTable[i] = (char) state;
            }
        }

        // Create a new char array to store the decrypted string
        char[] message = new char[s.length()];
        // Create a char array from the given string
        char[] messageBits = s.toCharArray();

        // For each character in the message
        for (int i = 0; i < s.length(); i++) {
            // Decrypt it using the table by XORing the chars
             message[i]+= (char) (messageBits[i] ^ xorTable[i]);
        }

        // Return a String created using the decrypted message
        return new String(message);
    }
}
