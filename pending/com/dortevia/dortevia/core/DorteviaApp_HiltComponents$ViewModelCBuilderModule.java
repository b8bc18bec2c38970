/*
 * Exposes ViewModelCBuilder under j5.f_2, the type it extends.
 */
package com.dortevia.dortevia.core;

import y5.b_2;

@f5.h_2
@b_2
interface DorteviaApp_HiltComponents$ViewModelCBuilderModule
{
    @f5.a_2
    j5.f_2 bind(DorteviaApp_HiltComponents$ViewModelC.ViewModelCBuilder builder);
}
