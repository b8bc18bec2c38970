/*
 * Lets the retained component's builder be handed out as j5.b_2, the type ActivityRetainedCBuilder
 * extends.
 */
package com.dortevia.dortevia.core;

import y5.b_2;

@f5.h_2
@b_2
interface DorteviaApp_HiltComponents$ActivityRetainedCBuilderModule
{
    @f5.a_2
    j5.b_2 bind(DorteviaApp_HiltComponents$ActivityRetainedC.ActivityRetainedCBuilder builder);
}
