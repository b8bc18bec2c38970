/*
 * Stores values under byte sequences in a tree of nodes keyed by single bytes, and returns the
 * value of the longest stored prefix of a byte range. add walks or creates one node per byte
 * across all its parts, sets the value on the last node and keeps maxLength at the longest key.
 * getRange starts with the root's value and walks until a byte has no child.
 */
package app.binary;

import java.util.HashMap;
import java.util.Map;

public class ByteTrie {

   static class Node
   {
      private Object value = null;
      private final Map children = new HashMap();

      public void setValue(Object value)
      {
         // Each node takes one value, so adding the same sequence twice, or setting the root value
         // twice, throws.
         if (this.value != null)
            throw new RuntimeException("Value already set for this trie node");
         this.value = value;
      }
   }

   private final Node root = new Node();

   /**
    * The longest number of bytes held against a single entry.
    */
   private int maxLength;

   public void add(Object value, byte[] ... parts) {
      Node node = root;
      int length = 0;
      for (byte[] part : parts) {
         for (byte b : part) {

            Node childNode = (Node)node.children.get(b);
            if (childNode == null)
            {
               childNode = new Node();
               node.children.put(b, childNode);
            }
            node = childNode;
            length++;
         }
      }

      if (length == 0)
         throw new IllegalArgumentException("Parts must contain at least one byte.");

      node.setValue(value);
      maxLength = Math.max(maxLength, length);
   }

   public Object get(byte[] bb) {
      return getRange(bb, 0, bb.length);
   }

   public Object getRange(byte[] bb, int offset, int length) {
      int end = offset + length;

      if (end > bb.length)
         throw new IndexOutOfBoundsException();

      Node node = root;
      Object value = node.value;
      for (int i=offset; i<end; i++) {
         byte b = bb[i];
         Node childNode = (Node)node.children.get(b);
         // Example: with AB→x and ABCD→y stored, input ABCE stops at E and returns x.
         if (childNode == null)
            break;
         if (childNode.value != null)
            value = childNode.value;
         node = childNode;
      }

      return value;
   }

   public int getMaxLength() {
      return maxLength;
   }

   public void setRootValue(Object value) {
      root.setValue(value);
   }
}
