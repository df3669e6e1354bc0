package fi.hs.android.issues;

/**
 * Property ids for data binding, numbered across the app's variables (as fi.hs.android.news.BR);
 * _all (0) means every property of the source changed.
 */
public class BR {
  public static final int _all = 0;

  public static final int data = 17;
}
