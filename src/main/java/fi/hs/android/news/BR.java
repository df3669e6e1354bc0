package fi.hs.android.news;

/**
 * Property ids for data binding, numbered across the app's variables (as fi.hs.android.front.BR);
 * _all (0) means every property of the source changed.
 */
public class BR {
  public static final int _all = 0;

  public static final int data = 17;

  public static final int highlight = 35;

  public static final int infoRowEnabled = 38;

  public static final int negative = 50;

  public static final int showDepartment = 64;

  public static final int size = 66;
}
