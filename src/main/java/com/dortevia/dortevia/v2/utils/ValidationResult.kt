/*
 * Mutable outcome of one form check; it starts invalid with empty texts until a validator fills
 * them.
 */
package com.dortevia.dortevia.v2.utils

class ValidationResult {
    var valid = false
     var title = ""
     var message = ""
     var detail = ""
     var dismissLabel = ""
}
