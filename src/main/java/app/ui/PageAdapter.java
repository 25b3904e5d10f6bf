package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.events.ViewClickHandler;

import com.melmetro.app.R;

import java.util.ArrayList;

/** Pager control widget which shows on a horizontal layout all the pages button
 * required to navigate mutiple book pages.
 */
 public final class PageAdapter extends RecyclerView.Adapter
{
 public final ArrayList<Integer> pages = new ArrayList<>();
 public final LayoutInflater inflater;
 public final OnPageSelectListener listener;
 public RecyclerView recyclerView;
 public int pageCount = 0;
 /**
  * Pages start at 1, not 0.
  */
 public int currentPage = 1;

 public PageAdapter(RecyclerView recyclerView, OnPageSelectListener listener)
 {
    inflater = LayoutInflater.from(recyclerView.getContext());
    this.listener =listener;
    recyclerView.getContext();
    // Orientation 0 is horizontal, so the page buttons form one row.
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
    // setAdapter calls onAttachedToRecyclerView, which sets the recyclerView field used by
    // setPageCount.
    recyclerView.setAdapter(this);
 }
 
 
 public void setPageCount(int count)
 {
   pageCount = count;
 
   // rebuild the list of page buttons around the current page
   pages.clear();  
   // With fewer than two pages there is nothing to navigate, so the bar is hidden.
   if (pageCount < 2)
   {
      recyclerView.setVisibility(RecyclerView.GONE);
      return;
   }
   recyclerView.setVisibility(RecyclerView.VISIBLE);
   
    // prepend the first page if current page > 5
    if (currentPage > 5)
    {
      addPageRange(1, 2, 1);
    }
    
    // 100
    int min = (int) (Math.floor((currentPage - 4) / 100f) * 100) - 1000;
    int max = currentPage - 4;
    addPageRange(min, max, 100);   
  
    //10
    min = (int) (Math.floor((currentPage-4) / 10f) * 10) - 50;
    max = currentPage - 4;
    addPageRange(min, max, 10);
    
    // pages from currentPage - 4 up to currentPage + 3
    min = currentPage - 4;
    // max is exclusive, so pages currentPage - 4 to currentPage + 3 are added.
    max = currentPage + 4;
    addPageRange(min, max, 1);
    
    //10
    min  = (int)(Math.ceil(max / 10f) * 10);
    max = min + 50;
    addPageRange(min, max, 10);
    
    //100
    min = (int)(Math.ceil(max/ 100f) * 100);
    max = min + 1000;
    addPageRange(min, max, 100);
    
    // append the last page
    min = pageCount;
    max = min +1;
    addPageRange(min, max, 1);
    notifyDataSetChanged();
 }
 
  /**
   * Adds min, min + step and so on below max, keeping only values in 1 to pageCount that the
   * list does not hold yet.
   */
  public void addPageRange(int min, int max, int step)
  {
    for (int i = min; i < max; i += step)
    {
      if (i > 0 && i <= pageCount && !pages.contains(i))
      {
        pages.add(i);
      }
    }  
  }
  
  @Override
  public int getItemCount()
  {
    return pages.size();
  } 
  
  // activated by recyclerview.setAdapter
  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
  {
    this.recyclerView = recyclerView;
    // Kept hidden until setPageCount shows it for two or more pages.
    recyclerView.setVisibility(RecyclerView.GONE);
  }
  
  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView view)
  {
    recyclerView = null;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    View v = inflater.inflate(R.layout.bt_page, parent, false);
    return new PageViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
  {
    PageViewHolder vh = (PageViewHolder) holder;
    int page = pages.get(position);
    // set background for current page
    int bg  = (page == currentPage) ? R.drawable.bt_selected : R.drawable.bt;
    vh.pageButton.setBackgroundResource(bg);
    vh.pageButton.setText(String.valueOf(page));
    vh.pageButton.setTag(page);
    vh.pageButton.setOnClickListener(new ViewClickHandler(6, this));
  }
  
}
