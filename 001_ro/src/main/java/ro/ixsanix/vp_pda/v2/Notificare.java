/*
 * Declares an empty public class with no declared members.
 */
package ro.ixsanix.vp_pda.v2;

public class Notificare {
}
