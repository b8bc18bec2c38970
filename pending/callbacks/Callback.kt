/*
 * Declares a callback with a no-argument run action and a separate result accessor.
 */
package callbacks

import K6.I_2

interface Callback {
    fun run()
    fun getResult(): I_2
}
