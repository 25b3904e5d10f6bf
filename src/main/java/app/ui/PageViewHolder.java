/*
 * Holds the page button of one pager cell, found by the id bt_page.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.melmetro.app.R;

public final class PageViewHolder extends RecyclerView.ViewHolder
{
 public final Button pageButton;
 
public PageViewHolder(View view)
{
  super(view);
  pageButton = view.findViewById(R.id.bt_page);
}
}
