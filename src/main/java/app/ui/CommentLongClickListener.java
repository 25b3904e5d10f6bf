/*
 * Long-click handler that records the pressed cell's position in the adapter's selectedPosition.
 */
package app.ui;

import android.view.View;

public final class CommentLongClickListener implements View.OnLongClickListener
{
 public final CommentAdapter adapter;
 public final CommentViewHolder holder;
 
 public CommentLongClickListener(CommentViewHolder holder, CommentAdapter adapter) 
 {
   this.holder = holder;
   this.adapter = adapter;
 }

  @Override
  public boolean onLongClick(View view)
  {
    // Returning false leaves the long click unconsumed, so the view goes on to show its context
    // menu.
    adapter.selectedPosition = holder.position;
    return false;
  }
}
