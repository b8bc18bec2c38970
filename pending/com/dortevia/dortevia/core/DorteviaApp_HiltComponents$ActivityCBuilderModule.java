/*
 * Exposes ActivityCBuilder as j5.a_2, the type it extends, so the builder is usable wherever
 * j5.a_2 is expected.
 */
package com.dortevia.dortevia.core;

import y5.b_2;

@f5.h_2
@b_2
interface DorteviaApp_HiltComponents$ActivityCBuilderModule
{
    @f5.a_2
    j5.a_2 bind(DorteviaApp_HiltComponents$ActivityC.ActivityCBuilder builder);
}
