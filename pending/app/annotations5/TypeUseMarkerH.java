/*
 * Runtime, documented marker whose empty @Target allows no direct use anywhere, so it can serve
 * only as a member type inside another annotation.
 */
package app.annotations5;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k7.I_2;
import k7.e_2;
import k7.i_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@I_2
@e_2
@i_2
public @interface TypeUseMarkerH {}
