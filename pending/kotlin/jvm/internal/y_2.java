/*
 * getGetter casts getReflected() to n_2 and returns its getter. computeReflected hands this object
 * to K_2.f, and invoke returns get().
 */
package kotlin.jvm.internal;

import kotlin.reflect.c_2;
import kotlin.reflect.n_2;

public abstract class y_2 extends E_2 implements n_2 {
   public n_2.a_2 getGetter() {
      return ((n_2)this.getReflected()).getGetter();
   }

   public y_2(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   protected c_2 computeReflected() {
      return K_2.f(this);
   }

   public Object invoke() {
      return this.get();
   }
}
