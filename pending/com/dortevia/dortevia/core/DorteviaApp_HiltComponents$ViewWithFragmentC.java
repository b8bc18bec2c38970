/*
 * Abstract component type for views tied to a fragment, with no members of its own, obtained
 * through ViewWithFragmentCBuilder.
 */
package com.dortevia.dortevia.core;

import r5.b_2;

@f5.k_2
@o5.f_2
public abstract class DorteviaApp_HiltComponents$ViewWithFragmentC implements h5.g_2, b_2
{
    @f5.k_2.a_2
    interface ViewWithFragmentCBuilder extends j5.g_2
    {
    }
}
