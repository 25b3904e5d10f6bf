/*
 * View holder for one comment cell, holding its avatar, header and text views. It registers itself
 * to build the cell's context menu with two actions.
 */
package app.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ninecols.tools.CircleImageView;
import com.melmetro.app.R;

public final class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener
{

  public final CircleImageView avatar;
  public final TextView contentText;
  public final TextView headerText;
  /**
   * Written by CommentAdapter on each bind and read by CommentLongClickListener.
   */
  public int position;
  
  public CommentViewHolder(View view)
  {
    super(view);
    avatar = view.findViewById(R.id.message_avatar);
    contentText = view.findViewById(R.id.message_content);
    headerText = view.findViewById(R.id.message_header);
    // Registering here makes a long press on the cell open the menu built below.
    view.setOnCreateContextMenuListener(this);
  }
  
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    menu.setHeaderTitle("Comment options");
    // Item ids 1 and 2 are what a context item handler receives to tell the two actions apart.
    menu.add(0, 1, 0, "Flag as spam");
    menu.add(0, 2, 0, "Report user as spammer");
    
  }
}
