/*
 * Callback that receives a page number chosen by the user.
 */
package app.ui;

public interface OnPageSelectListener
{
  void onPageSelected(int page20);
}
