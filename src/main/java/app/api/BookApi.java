/*
 * Builds book API requests, sends them through HttpClient, and turns the JSON replies into model
 * objects for the caller's callbacks. Book list requests go through fetchBooks, which checks
 * ApiCache by the relative path. It hands the reply to BookListHandler, which caches the body and
 * calls back into parseBookList or parseBookArray. The report and import calls pass a
 * StringResponseHandler, whose code decides how the reply becomes a string. JSON failures are
 * reported through the callback's onError with the exception message and its hash code instead of
 * being thrown.
 */
package app.api;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.async.ResponseHandler;

import com.google.android.gms.internal.measurement.k3_2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import app.model.Book;
import model.BookDetail;
import model.BookList;
import model.Chapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.BookActivityCallback;
import app.listeners.BooksCallback;
import util.DateParser;

public abstract class BookApi extends ApiCache {

  public static final int START_PAGE = 0;

  /**
   * Collects the query parameters in a fixed order, with page first, and adds each one only when
   * it is non-empty. For page 2, query "war and peace" and no author or tags, the path is
   * /books?page=2&field=title&query=war+and+peace. This relative path, not the full URL, becomes
   * the cache key in fetchBooks.
   */
  public static void searchBooks(
      String query,
      ArrayList<String> tags,
      String authorName,
      int page,
      BookListCallback books) {

    ArrayList<String> criteria = new ArrayList<>();
    criteria.add("page=" + page);

    // The base query
    if (query != null && query.length() > 0) {
      try {
        criteria.add("field=title&query=" + URLEncoder.encode(query, "utf-8"));
      } catch (UnsupportedEncodingException e) {
        books.onError("Unable to search this content. Change the query.", 100);
        return;
      }
    }

    if (authorName != null && authorName.length() > 0) {
      try {
        criteria.add("author=" + URLEncoder.encode(authorName, "utf-8"));
      } catch (UnsupportedEncodingException e) {
        books.onError("Unable to search this content. Change the query.", 100);
        return;
      }
    }

    // Add tags
    if (tags != null && tags.size() > 0) {
      // Tag values are joined with commas, then URL encoded but for the commas.
      criteria.add("tags=" + Uri.encode(TextUtils.join(",", tags), ","));
    }

    String url = "/books?" + TextUtils.join("&", criteria);
    fetchBooks(url, books);
  }

  public static void fetchStats(SiteStatsCallback callback) {
    String url = buildUrl("/stats");
    HttpClient.get(url, new ResponseHandler(18, callback));
  }

  /**
   * PUT with no body; handler code 3 reports success "1" whatever the server returns, and code 14
   * in reportUserSpam does the same through the default branch.
   */
  public static void reportMessageSpam(String bookId, String messageId, StringCallback callback) {
    String url = buildUrl("/books/" + bookId + "/messages/" + messageId + "/spam");
    HttpClient.put(url, null, new StringResponseHandler(callback, 3));
  }

  public static void reportUserSpam(String userId, StringCallback callback) {
    String url = buildUrl("/users/" + userId + "/spam");
    HttpClient.put(url, null, new StringResponseHandler(callback, 14));
  }

  /**
   * Each Chapter's id is sent as book_gid and its name must hold JSON array text. For example,
   * name "[1,2,5]" becomes {"book_gid": id, "chapters": [1,2,5]}. Handler code 6 then reports
   * "done" regardless of the reply.
   */
  public static void importReadChapters(
      String userId,
      ArrayList<Chapter> bookList,
      StringCallback callback) {

    JSONArray dataObjects = new JSONArray();
    try {
      for (int i = 0; i < bookList.size(); ++i) {
        JSONObject data = new JSONObject();
        data.put("book_gid", bookList.get(i).id);
        JSONArray json_array = new JSONArray(bookList.get(i).name);
        data.put("chapters", json_array);
        dataObjects.put(data);
      }
    } catch (JSONException e) {
      // After a parse error nothing is posted.
      callback.onError(e.getLocalizedMessage(), e.hashCode());
      return;
    }
    String url = buildUrl("/users/" + userId + "/import_chapters_readed");
    HttpClient.post(url, dataObjects.toString(), new StringResponseHandler(callback, 6));
  }

  public static void fetchBooksBySort(int page, BooksCallback books, String sort) {
    String uri = "/books?sort=" + sort + "&page=" + page;
    fetchBooks(uri, books);
  }

  /**
   * When an unexpired cached body exists, it is parsed and delivered at once, and the network
   * request is still sent. The callback can therefore receive onBookList twice, first from the
   * cache and then from the server. The cache key is the relative path, while the request uses the
   * full URL from buildUrl.
   */
  public static void fetchBooks(String url, BookListCallback books) {

    if (isCacheValid(url)) {
      try {
        JSONObject json = new JSONObject(getCachedBody(url));
        parseBookList(json, books);
      } catch (JSONException e) {
        // A corrupt cached body is skipped; the request below replaces it.
        e.printStackTrace();
      }
    }

    HttpClient.get(buildUrl(url), new BookListHandler(0, books, url));
  }

  /**
   * Requires gid, host, cover and title; rates and views are optional, and so are zero or negative
   * values, which leave the field unset or, for rates, empty.
   */
  public static Book parseBookSummary(JSONObject json) throws JSONException {
    Book book = new Book();
    book.gid = json.getString("gid");
    book.coverUrl = json.getString("host") + json.getString("cover");
    book.title = json.getString("title");
    if (json.has("rates")) {
      book.rates = json.getDouble("rates") > 0 ? String.valueOf(json.getDouble("rates")) : "";
    }
    if (json.has("views")) {
      int views = json.getInt("views");
      if (views > 0) {
        String viewsStr;
        // Counts above 1000 are shown in thousands with one decimal: 12345 becomes 12.345, rounds
        // via 123.45 to 123 and then to 12.3, and is formatted in the default locale as "12.3 K".
        // Exactly 1000 stays "1000".
        if (views > 1000) {
          float num = (float) views / 1000;
          float rounded = Math.round(num * 10) / 10.0f;
          viewsStr = NumberFormat.getInstance().format(rounded) + " K";
        } else {
          viewsStr = String.valueOf(views);
        }
        book.views = viewsStr;
      }
    }
    return book;
  }

  /**
   * An errorCode in the reply goes to onError with the server's errorMsg, and gid "0" yields an
   * otherwise empty detail. Every other field read here is required, and a missing one reports
   * onError with no partial result.
   */
  public static void parseBookDetail(JSONObject json, BookActivityCallback callback) {

    final BookDetail book = new BookDetail();
    try {

      if (json.has("errorCode")) {
        int errorCode = json.getInt("errorCode");
        callback.onError(json.getString("errorMsg"), errorCode);
        return;
      }

      String gid = json.getString("gid");
      if (gid.equals("0")) {
        book.gid = "0";
        callback.onBookDetailLoaded(book);
        return;
      }

      book.gid = json.getString("gid");
      book.title = json.getString("title");
      book.coverUrl = json.getString("host") + json.getString("cover");
      book.summary = json.getString("summary");
      book.author = json.getString("author");
      book.status = json.getString("status");
      json.getString("lang");
      json.getString("source");

      String dtCreated = json.getString("dt");

      try {
        Date created = DateParser.parse(dtCreated);
        DateUtils.getRelativeTimeSpanString(created.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
      } catch (ParseException e) {
        // Unparseable date; ignored.
      }

      String dtUpdated = json.getString("dt_updated");

      try {
        Date dtDate = DateParser.parse(dtUpdated);
        // Replaces the raw timestamp with a span relative to the current time, counted in seconds
        // or coarser units.
        dtUpdated = DateUtils.getRelativeTimeSpanString(dtDate.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
      } catch (ParseException e) {
        // Unparseable date; the raw value is kept.
      }

      book.updated = dtUpdated;

      String dtFinished = json.getString("dt_finished");

      try {
        Date created = DateParser.parse(dtFinished);
        DateUtils.getRelativeTimeSpanString(created.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
      } catch (ParseException e) {
        // Unparseable date; ignored.
      }

      book.views = json.getInt("views");
      book.favorited = json.getInt("favorited") == 1;
      book.liked = json.getInt("liked") == 1;
      book.likeCount = json.getInt("likes");
      // Rating and rates arrive as strings; a non-numeric one throws NumberFormatException, which
      // the JSONException handler does not catch.
      book.rating = Float.parseFloat(json.getString("rate"));
      book.rates = Float.parseFloat(json.getString("rates"));

      // Parse tags
      String tags = json.getString("tags");
      // Tags are pipe-separated and stored as Chapter objects: "sci-fi|drama" gives the names "sci
      // fi" and "drama", with the ids left unchanged. An empty tags string still yields one empty
      // tag.
      String[] tagArray = tags.split("\\|");
      for (String t : tagArray) {
        Chapter c = new Chapter();
        c.name = t.replace("-", " "); // tag_name
        c.id = t; // tag_id
        book.tags.add(c);
      }

      // Parse chapters
      JSONArray chapters = json.getJSONArray("chapters");
      // Each chapter stores its ordinal as name and its gid as id, in array order.
      for (int i = 0; i < chapters.length(); ++i) {
        Chapter c = new Chapter();
        c.name = chapters.getJSONObject(i).getString("ordinal"); // chapter number
        c.id = chapters.getJSONObject(i).getString("gid"); // chapter_id
        book.chapters.add(c);
      }

      callback.onBookDetailLoaded(book);

    } catch (JSONException e) {
      callback.onError(e.getLocalizedMessage(), e.hashCode());
    }
  }

  /**
   * Needs both a books array and a pages count; one bad entry discards the whole list and reports
   * onError.
   */
  public static void parseBookList(JSONObject json, BookListCallback books) {
    BookList list = new BookList();
    try {
      JSONArray booksJSON = json.getJSONArray("books");
      for (int i = 0; i < booksJSON.length(); ++i) {
        list.add(parseBookSummary(booksJSON.getJSONObject(i)));
      }
      list.pages = json.getInt("pages");
      books.onBookList(list);
    } catch (JSONException e) {
      books.onError(e.getLocalizedMessage(), e.hashCode());
    }
  }

  /**
   * Same as parseBookList but for a bare array, so pages is left unset.
   */
  public static void parseBookArray(JSONArray json, BookListCallback books) {
    BookList list = new BookList();
    try {
      for (int i = 0; i < json.length(); ++i) {
        list.add(parseBookSummary(json.getJSONObject(i)));
      }
      books.onBookList(list);
    } catch (JSONException e) {
      books.onError(e.getLocalizedMessage(), e.hashCode());
    }
  }

  /**
   * Takes host and each string in the pages array, in order; a missing key reports onError instead
   * of onPageList.
   */
  public static void parsePageList(JSONObject json, PageListCallback callback) {
    k3_2 list = new k3_2(28);
    try {
      list.o = json.getString("host");
      JSONArray pages = json.getJSONArray("pages");
      for (int i = 0; i < pages.length(); ++i) {
        ((ArrayList<String>) list.p_3).add(pages.getString(i));
      }
      callback.onPageList(list);
    } catch (JSONException e) {
      callback.onError(e.getLocalizedMessage(), e.hashCode());
    }
  }
}
