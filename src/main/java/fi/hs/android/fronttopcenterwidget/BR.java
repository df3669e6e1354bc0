/*
 * Data-binding property ids for this module's layouts, one constant for each bindable variable.
 */
package fi.hs.android.fronttopcenterwidget;

public class BR {
  /**
   * Id 0 reports that every property of the source changed.
   */
  public static final int _all = 0;

  public static final int backgroundColor = 5;

  public static final int data = 19;
}
