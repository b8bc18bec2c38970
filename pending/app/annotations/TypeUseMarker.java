/*
 * Element-free type-use annotation; without @Retention it is kept in class files but is invisible
 * to reflection.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import k7.I_2;
import k7.J_2;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@I_2
@J_2
@k7.e_2
public @interface TypeUseMarker
{

}
