/*
 * Int ids for data-binding property names in this package, where _all, 0, is the id that stands
 * for every property at once.
 */
package fi.hs.android.front;

public class BR {
  public static final int _all = 0;

  public static final int email = 23;

  public static final int loggedIn = 45;

  public static final int name = 48;

  public static final int onClick = 54;

  public static final int page = 56;

  public static final int subscribeButtonData = 72;

  public static final int text = 75;
}
