/*
 * Encrypts a string into a compact JWE token, using an RSA public key chosen by environment from
 * the app's string resources. Every failure is logged and returns an empty string instead of
 * throwing.
 */
package security.jose

import org.jose4j.jwk.JsonWebKey
import org.jose4j.lang.JoseException
import android.util.Log
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import org.jose4j.jwe.JsonWebEncryption

class JoseEncryptor {
    fun encrypt(valueToEncrypt: String, env: String): String {
        // RSA public key modulus for the requested environment (a setting, like the service hosts)
        val context = DorteviaApp.getAppContext()
        // Only "prod", in any letter case, selects the production key.
        val key: String =
            if (env.equals("prod", ignoreCase = true)) {
                context.getString(R.string.jose_key_prod)
            } else {
                context.getString(R.string.jose_key_nonprod)
            }

        if (key.isBlank()) {
            val exception = Exception("JOSE encryption key can't be empty")
            exception.message?.let { Log.e("DefaultJoseEncryptionManager", it) }
            return ""
        }

        val jwkMap = HashMap<String, Any>()
        jwkMap["kty"] = "RSA"
        jwkMap["n"] = key
        // The exponent is fixed at 65537 in base64url, so only the modulus differs between
        // environments.
        jwkMap["e"] = "AQAB"

        return try {
            val joseKey = JsonWebKey.Factory.newJwk(jwkMap)
            val jweEncoder = JsonWebEncryption()
            jweEncoder.setPayload(valueToEncrypt)
            // RSA-OAEP-256 wraps a random content key, and AES-256-GCM encrypts the payload.
            jweEncoder.setAlgorithmHeaderValue("RSA-OAEP-256")
            jweEncoder.setEncryptionMethodHeaderParameter("A256GCM")
            jweEncoder.setKey(joseKey.getKey())

            // Yields the five dot-separated parts of a compact JWE.
            jweEncoder.getCompactSerialization()
        } catch (exception: JoseException) {
            // jose4j key and algorithm errors are logged here with their own fallback message.
            Log.e("DefaultJoseEncryptionManager", exception.message ?: "Error using invalid JOSE key for encryption")
            return ""
        } catch (exception: Exception) {
            Log.e("DefaultJoseEncryptionManager", exception.message ?: "Error encrypting value")
            return ""
        }
    }

    private companion object
}
