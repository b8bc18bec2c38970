/*
 * Wraps a Java Class and a module name as a declaration container whose identity is the class
 * alone. Equality and hash code ignore moduleName, and toString appends a note that Kotlin
 * reflection is not available.
 */
package kotlin.jvm.internal;

public final class x_2 implements ClassBasedDeclarationContainer {
   private final Class jClass;
   private final String moduleName;

   public x_2(Class jClass, String moduleName) {
      Intrinsics.f(jClass, "jClass");
      Intrinsics.f(moduleName, "moduleName");
      this.jClass = jClass;
      this.moduleName = moduleName;
   }

   public Class getJClass() {
      return this.jClass;
   }

   public boolean equals(Object other) {
      return other instanceof x_2 && Intrinsics.areEqual(this.getJClass(), ((x_2)other).getJClass());
   }

   public int hashCode() {
      return this.getJClass().hashCode();
   }

   public String toString() {
      return this.getJClass().toString() + " (Kotlin reflection is not available)";
   }
}
