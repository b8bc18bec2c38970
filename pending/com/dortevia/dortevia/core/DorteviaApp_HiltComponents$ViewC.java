/*
 * Abstract view-level component type with no members of its own, obtained through the nested
 * ViewCBuilder.
 */
package com.dortevia.dortevia.core;

import r5.b_2;

@f5.k_2
@o5.f_2
public abstract class DorteviaApp_HiltComponents$ViewC implements h5.e_2, b_2
{
    @f5.k_2.a_2
    interface ViewCBuilder extends j5.e_2
    {
    }
}
