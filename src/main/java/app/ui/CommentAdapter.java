/*
 * Binds a CommentList into RecyclerView cells, putting the comment text, author name with date,
 * and avatar into each cell. Every bind attaches a long-click listener that copies the cell's
 * position into selectedPosition. The view holder's context menu is then shown for that same cell,
 * so code handling a menu choice can read which comment was pressed.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetro.app.App;
import com.melmetro.app.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.model.Comment;
import app.model.CommentList;

public final class CommentAdapter extends RecyclerView.Adapter
{
  public final LayoutInflater inflater;
  public CommentList comments;
  // position of the last long-pressed comment
  public int selectedPosition;
  
public CommentAdapter(Context context)
{
  inflater = LayoutInflater.from(context);
  comments = new CommentList();
  // Stable ids let RecyclerView keep cells matched to comments across changes, based on getItemId.
  setHasStableIds(true);
}

  @Override
  public int getItemCount()
  {
     return comments.size();
  }

  @Override
  public long getItemId(int position)
  {
    // The id string's hash serves as the stable id, so two ids with equal hashes look like the
    // same item.
    return comments.get(position).id.hashCode();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    View v = inflater.inflate(R.layout.cell_message, parent, false);
    return new CommentViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
  {
    CommentViewHolder vh = (CommentViewHolder) holder;
    // The holder stores its position before the bounds check, and the long-click listener reads it
    // from there.
    vh.position = position;
    // Positions past the end of the list bind nothing.
    if (position > comments.size() - 1)
    {
      return;
    }
    // create long click listener
    CommentLongClickListener lcl = new CommentLongClickListener(vh, this);
    vh.itemView.setOnLongClickListener(lcl);
    Comment comment = comments.get(vh.position);
    vh.contentText.setText(comment.comment); 
    String ab = comment.userName + " " + comment.date;
    vh.headerText.setText(ab);
    
    // An empty avatar name shows the default icon; userAvatar must not be null, because equals is
    // called on it.
    if (comment.userAvatar.equals(""))
    {
      vh.avatar.setImageResource(R.drawable.ic_user_24);
    }    
    else
    {
      // The avatar URL is the configured host prefix followed by the comment's avatar name.
      RequestCreator builder = Picasso.get().load(App.config.hostAvatars + comment.userAvatar);
      builder.noPlaceholder();
      RequestCreator o = builder;
      // builder and o are the same request, so the 72 by 72 center crop applies to the load into
      // the avatar.
      o.resize(72, 72);
      o.centerCrop(Gravity.CENTER);
      builder.into(vh.avatar);
    }
  }
}
