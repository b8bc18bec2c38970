/*
 * Creates four ThreadLocal slots once when the class loads; isEnabled reports a constant that is
 * always false.
 */
package app.locals;

public abstract class ThreadLocalStore {

   private static final boolean enabled = false;
   private static final ThreadLocal[] locals = new ThreadLocal[4];

   static {
      for(int i = 0; i < locals.length; ++i) {
         locals[i] = new ThreadLocal();
      }

   }

   public static final boolean isEnabled() {
      return enabled;
   }
}
