/*
 * Exposes ViewCBuilder under j5.e_2, the type it extends.
 */
package com.dortevia.dortevia.core;

import y5.b_2;

@f5.h_2
@b_2
interface DorteviaApp_HiltComponents$ViewCBuilderModule
{
    @f5.a_2
    j5.e_2 bind(DorteviaApp_HiltComponents$ViewC.ViewCBuilder builder);
}
