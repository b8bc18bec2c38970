/*
 * Holds a name paired with an EncodedString value, both fixed at construction; toString renders
 * them as "name: value".
 */
package app.binary;

import app.model.EncodedString;

public class NamedValue
{
   private final String name;
   private final EncodedString value;

   public NamedValue(String name, EncodedString value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return name;
   }

   public EncodedString getValue() {
      return value;
   }

   @Override
   public String toString() {
      return name + ": " + value;
   }
}
