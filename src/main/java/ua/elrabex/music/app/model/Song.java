package ua.elrabex.music.app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.TreeMap;

/**
 * Track model. Only the Contract columns persist in the tracks table.
 */
public class Song extends AbstractUniqueModel {

  private static final long serialVersionUID = 1272701179944718039L;
  
  /** Database table contract. */
  public static class Contract implements BaseColumns {
    
    /** table name. */
    public static final String TABLE_NAME = "tracks";
    
    public static final String TITLE = "title";
    public static final String AUTHOR = "author";
    public static final String FILE_PATH = "fpath";
    public static final String DOWNLOAD_ID = "download_id";
    
    /**
     * This order fixes the cursor indices 0 to 4 used by fromCursor. Queries read by fromCursor
     * must use this exact projection.
     */
    public static final String[] COLUMNS = new String[] { _ID, TITLE, AUTHOR, FILE_PATH, DOWNLOAD_ID };
    /**
     * Only DOWNLOAD_ID gets an explicit type. Other columns get whatever createTableSQL applies by
     * default.
     */
    public static final TreeMap<String, String> TYPES = new TreeMap<String, String>();
    static {
      TYPES.put(DOWNLOAD_ID, "INTEGER");
    }
    
    /**
     * @param t track
     * @return content values
     */
    public static ContentValues toContentValues(final Song t) {
      // Only these five fields are stored. Genre, image and sample fields are lost on a round trip
      // through the table.
      final ContentValues result = new ContentValues(COLUMNS.length);
      result.put(_ID, t.getId());
      result.put(TITLE, t.title);
      result.put(AUTHOR, t.author);
      result.put(FILE_PATH, t.filePath);
      result.put(DOWNLOAD_ID, t.downloadId);
      return result;
    }
    
    /**
     * @param c cursor
     * @return track
     */
    public static Song fromCursor(final Cursor c) {
      final Song result = new Song();
      // Positional reads, valid only when the cursor was built with COLUMNS as its projection.
      result.setId(c.getLong(0));
      result.setTitle(c.getString(1));
      result.setAuthor(c.getString(2));
      result.setFilePath(c.getString(3));
      result.setDownloadId(c.getLong(4));
      return result;
    }
    
  }
  
  private String title;

  private String author;
   
  private long genreId;
  
  private String imgURL;
  
  private String sampleURL;

  private String genreName;
  
  private String genreFullName;
  
  private String filePath;
  
  /**
   * Transient caches rebuilt from the URL strings. The setters clear them, so a stale Uri is never
   * returned.
   */
  private transient Uri imgUri;
  
  private transient Uri sampleUri;
  
  private long downloadId;
  
  /** @return the title */
  public String getTitle() {
    return title;
  }

  /** @param title the title to set */
  public void setTitle(String title) {
    this.title = title;
  }

  /** @return the author */
  public String getAuthor() {
    return author;
  }

  /** @param author the author to set */
  public void setAuthor(String author) {
    this.author = author;
  }

  /** @return the genreId */
  public long getGenreId() {
    return genreId;
  }

  /** @param genreId the genreId to set */
  public void setGenreId(long genreId) {
    this.genreId = genreId;
  }

  /** @return the imgURL */
  public String getImgURL() {
    return imgURL;
  }

  /** @param imgURL the imgURL to set */
  public void setImgURL(String imgURL) {
    this.imgURL = imgURL;
    this.imgUri = null;
  }

  /** @return the sampleURL */
  public String getSampleURL() {
    return sampleURL;
  }

  /** @param sampleURL the sampleURL to set */
  public void setSampleURL(String sampleURL) {
    this.sampleURL = sampleURL;
    this.sampleUri = null;
  }

  /** @return the img Uri */
  public Uri getImgUri() {
    // Parsed once and then cached. It stays null while imgURL is null.
    if(imgUri == null && imgURL != null)
      imgUri = Uri.parse(imgURL);
    return imgUri;
  }

  /** @return the sample Uri */
  public Uri getSampleUri() {
    if(sampleUri == null && sampleURL != null)
      sampleUri = Uri.parse(sampleURL);
    return sampleUri;
  }

  /** @return the genreName */
  public String getGenreName() {
    return genreName;
  }

  /** @param genreName the genreName to set */
  public void setGenreName(String genreName) {
    this.genreName = genreName;
  }

  /** @return the genreFullName */
  public String getGenreFullName() {
    return genreFullName;
  }

  /** @param genreFullName the genreFullName to set */
  public void setGenreFullName(String genreFullName) {
    this.genreFullName = genreFullName;
  }

  /** @return the filePath */
  public String getFilePath() {
    return filePath;
  }

  /** @param filePath the filePath to set */
  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }
  
  public long getDownloadId() {
    return downloadId;
  }
  
  public void setDownloadId(long downloadId) {
    this.downloadId = downloadId;
  }
  
  public String getFileName() {
    // Throws if the title is null. Each run of characters other than letters, digits and underscore
    // becomes one underscore, so "Hey, You!" gives "hey_you_.mp3". Cyrillic letters are kept.
    // Lowercasing follows the default locale.
    final String fname = title.toLowerCase().replaceAll("[^\\p{L}\\p{N}_]+", "_") + ".mp3";
    return fname;
  }

  @Override
  public String toString() {
    return "Song[id=" + getId() + ", title=" + title + "]";
  }
  
}
