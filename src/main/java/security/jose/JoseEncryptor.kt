package security.jose

import org.jose4j.jwk.JsonWebKey
import org.jose4j.lang.JoseException
import android.util.Log
import org.jose4j.jwe.JsonWebEncryption

class JoseEncryptor {
    /**
     * Returns an empty string instead of throwing on any failure, so callers must treat an empty
     * result as "not encrypted".
     */
    fun encrypt(valueToEncrypt: String, env: String): String {
        // RSA public key modulus for the requested environment
        val key: String =
            if (env.equals("prod", ignoreCase = true)) {
                "AL6yGQKox9tJbjePyVm8K1yUIUMtA9SiEBZuS8S5MrYYOB/yZ9H/a5tOVm+x86P5GVxrJU+O0MvW/u8/2HG9qZQ7Y0vf4+HxS6WPGYLDOAz742G/QqLFbvm+3tljAoztFVbkC5RjXjvEAh4GrW7P6Cc50CF1mWFR2+xqevQC2zf//jOtVtlhdPIHoSnMhtHMZN2E6BmKYAJex22SSTPjsNpH/CkDKAIXds+Zl3JAXBGSNZY0Cqx8oJ0mWOVcnrYxY6CLS20mIHYXNDW2bO4Mnd6qZH9ELydGBoEC/JYZ6DsNIqjXtz6y+aULJxlSSFhjqo5O4qu/+sBWb2mCa+V8Bu8="
            } else {
                "ANHkZpgX7Tylas4nxLW54TNzQihkwRp/ZVHmcc3sIrQX1QNsOuyrGv5gIXZgt4uA3VKQmoRWGWOMBhAPhbw5UN+u9l7UHJv+Ua4UIfHrhzyQ60gRCzbpy6PDnogQkpjPbcMSrt1BvEQwgOT5H/92BfxEMbYIgN0nNxgbbPRx3KW3JYAMNFIzMdj97kTKIYRLXnlWZtLwegRDfFe9W9TdoMBoQxfnHHtzERBRVXDxLJ9pKJ/TPIIdWRqkhYyaYI0KU/2cb2/A+3uvDdn0hq+/Fm2LwmLvqp3ByIktU759PPQPLtVOMemjXUh4+MWniO53J2YaR3srHcdERbMGAXL7FrM="
            }

        if (key.isBlank()) {
            val exception = Exception("JOSE encryption key can't be empty")
            exception.message?.let { Log.e("DefaultJoseEncryptionManager", it) }
            return ""
        }

        // JWK fields: "n" is the base64 modulus and "e" "AQAB" is the standard public exponent
        // 65537.
        val jwkMap = HashMap<String, Any>()
        jwkMap["kty"] = "RSA"
        jwkMap["n"] = key
        jwkMap["e"] = "AQAB"

        return try {
            val joseKey = JsonWebKey.Factory.newJwk(jwkMap)
            val jweEncoder = JsonWebEncryption()
            jweEncoder.setPayload(valueToEncrypt)
            // "RSA-OAEP-256" and "A256GCM" are standard JWE key-wrapping and content-encryption
            // algorithm names.
            jweEncoder.setAlgorithmHeaderValue("RSA-OAEP-256")
            jweEncoder.setEncryptionMethodHeaderParameter("A256GCM")
            jweEncoder.setKey(joseKey.getKey())

            jweEncoder.getCompactSerialization()
        } catch (exception: JoseException) {
            Log.e("DefaultJoseEncryptionManager", exception.message ?: "Error using invalid JOSE key for encryption")
            return ""
        } catch (exception: Exception) {
            Log.e("DefaultJoseEncryptionManager", exception.message ?: "Error encrypting value")
            return ""
        }
    }

    private companion object
}
