/*
 * Abstract service-level component type with no members of its own, obtained through
 * ServiceCBuilder.
 */
package com.dortevia.dortevia.core;

import r5.b_2;

@f5.k_2
@o5.d_2
public abstract class DorteviaApp_HiltComponents$ServiceC implements h5.d_2, b_2
{
    @f5.k_2.a_2
    interface ServiceCBuilder extends j5.d_2
    {
    }
}
