/*
 * Exposes ViewWithFragmentCBuilder under j5.g_2, the type it extends, for that component.
 */
package com.dortevia.dortevia.core;

import y5.b_2;

@f5.h_2
@b_2
interface DorteviaApp_HiltComponents$ViewWithFragmentCBuilderModule
{
    @f5.a_2
    j5.g_2 bind(DorteviaApp_HiltComponents$ViewWithFragmentC.ViewWithFragmentCBuilder builder);
}
