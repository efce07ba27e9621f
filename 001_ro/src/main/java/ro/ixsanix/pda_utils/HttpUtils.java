/*
 * Declares an empty public class with no fields or methods.
 */
package ro.ixsanix.pda_utils;

public class HttpUtils {

}
