/*
 * Tests one case-insensitive pattern against a fixed string, first asking whether the whole string
 * matches and then listing every match that find reports.
 */
package ro.ixsanix.timeflow.test.pattern;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexTestHarness {

  public static void main(String[] args) {
    Pattern pattern = Pattern.compile(".*((a|bc|c).*(a|bc|c).*(a|bc|c)).*", Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher("abcde fgh");
    boolean res = matcher.matches();
    System.out.println(res);

    // matches() has already moved the matcher's state, so reset returns it to index 0 before find
    // starts scanning.
    matcher.reset();
    while (matcher.find()) {
      System.out.println("I found the text" +
          " '" + matcher.group() + "' starting at " +
          "index " + matcher.start() + " and ending at index " + matcher.end());
    }
  }
}
