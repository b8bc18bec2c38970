/*
 * Static helpers over java.util.regex results. a wraps the matcher in a k_2 only when the entire
 * input matches, and b turns one group's offsets into a range through a6.h_2.r.
 */
package kotlin.text;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public abstract class m_2 {
   public static final j_2 a(Matcher matcher, CharSequence input) {
      return c(matcher, input);
   }

   public static final a6.f_2 b(MatchResult result, int group) {
      return d(result, group);
   }

   // Null when the whole input does not match.
   private static final j_2 c(Matcher matcher, CharSequence input) {
      if (!matcher.matches()) {
         return null;
      } else {
         return new k_2(matcher, input);
      }
   }

   private static final a6.f_2 d(MatchResult result, int group) {
      // end(group) is exclusive, and a group that took no part in the match gives -1 for both
      // offsets.
      return a6.h_2.r(result.start(group), result.end(group));
   }
}
