/*
 * Shows a fixed list of seven home sections, each a header row plus a nested book list. Binding a
 * section sets its title and icons. It then starts a load whose ResponseHandler wraps that
 * section's holder, so results arrive in the holder that asked. Six sections fetch from the server
 * through BookApi, and the recent section queries the local history table. The columns value,
 * taken from orientation, is the number of books each section requests.
 */
package app.ui;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BookApi;
import app.async.ResponseHandler;
import app.delegate.PositionClickListener;
import app.listeners.SessionRefreshCallback;
import storage.BookHistoryClient;

import com.melmetro.app.MainActivity;
import com.melmetro.app.R;

/**
 * {@link RecyclerView.Adapter} to manage a list of application sections,
 * each section containing a list of books.
 *
 */
public final class HomeSectionAdapter extends RecyclerView.Adapter
{
/**
 * Shared by every nested book adapter as its select listener.
 */
public final ResponseHandler pageListener;
public final LayoutInflater inflater;
public final PositionClickListener clickListener;
/**
 * The initial 6 is replaced in the constructor according to orientation.
 */
public int columns = 6;
public SessionRefreshCallback dataLoader;

 public HomeSectionAdapter(MainActivity activity)
{
  // Title views carry their section index as a tag, which this listener receives on click.
  clickListener = new PositionClickListener(6, this);          // handler for section title clicks
  pageListener = new ResponseHandler(14, this);
  inflater = LayoutInflater.from(activity);
  // Portrait requests 6 books per section and landscape 12.
  columns = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
          6 : 12;
  
}

  @Override
  public int getItemCount()
  {
    // Seven sections, matching cases 0 to 6 in onBindViewHolder.
    return 7;
  }
  
  @Override
  public int getItemViewType(int position)
  {
    // All sections share one layout and one view type.
    return 0;
  }
  
  @Override
  public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    // create a ViewHolder to represent a section of our view, each section contain multiple
    // book items.
    View v = inflater.inflate(R.layout.cell_main_adapter, parent, false);
    return new MainSectionViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int section)
  {
    String url;
    ResponseHandler handler;
    MainSectionViewHolder vh = (MainSectionViewHolder) holder;
    vh.adapter.selectListener = pageListener;
    // the view holder is the same for all sections
    vh.headerView.setVisibility(View.VISIBLE);
    vh.contentView.setVisibility(View.VISIBLE);
    // Footer and badge are hidden for every section because the holder layout is shared.
    vh.footerView.setVisibility(View.GONE);
    vh.badgeView.setVisibility(View.GONE);
    vh.titleView.setTag(section);
    vh.titleView.setOnClickListener(clickListener);
    String sort;
    // With portrait columns, for example, the top viewed section requests
    // "/books?sort=views&limit=6&top=1".
    int limit = columns;     // number of books to request for a section
    switch (section)
    {
    case 0:
      vh.titleView.setText("Latests updates");
      vh.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_target_24, 0, R.drawable.ic_caret_double_right_24, 0);
      sort = "dt";
      handler = new ResponseHandler(15, vh);
      break;
    case 1:
      vh.titleView.setText("Hot Books");
      vh.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_trend_up_24, 0, R.drawable.ic_caret_double_right_24, 0);
      url = "/books/hot/" + limit;
      handler = new ResponseHandler(15, vh);
      // Hot books use a path form of the URL and return early, skipping the shared sorted query
      // below.
      BookApi.fetchBooks(url, handler);   
      return;
    case 2:
      vh.titleView.setText("Most commented");
      vh.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_messages_24, 0, R.drawable.ic_caret_double_right_24, 0);
      sort = "comments";
      handler = new ResponseHandler(15, vh);
      break;
    case 3:
      vh.titleView.setText("Top viewed");
      vh.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye_24, 0, R.drawable.ic_caret_double_right_24, 0);
      sort = "views";
      handler = new ResponseHandler(15, vh);
      break;
    case 4:
      vh.titleView.setText("Top rated");
      vh.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_24, 0, R.drawable.ic_caret_double_right_24, 0);
      sort = "rates";
      handler = new ResponseHandler(15, vh);
      break;
    case 5:
      vh.titleView.setText("Top liked");
      vh.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_24, 0, R.drawable.ic_caret_double_right_24, 0);
      sort = "likes";
      handler = new ResponseHandler(15, vh);
      break;
    case 6:
      vh.titleView.setText("Recent viewed books");
      vh.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_back_24, 0, R.drawable.ic_caret_double_right_24, 0);
      // The history query takes the newest entries first, limited to the same count as the server
      // sections.
      String sql = "select gid,title,cover from books_history order by dt desc limit " + limit;
      handler = new ResponseHandler(15, vh);
      BookHistoryClient.instance.queryBooks(sql, handler);
      return;
    // Positions outside 0 to 6 bind no title and start no request.
    default:
      return;            
    }
    // Cases that break out of the switch reach this line with their sort key and handler set.
    url = "/books?sort=" + sort + "&limit=" + limit + "&top=1";
   BookApi.fetchBooks(url, handler);
 }
}
