/*
 * Holds one playlist entry's values: the constructor sets every field once and each getter returns
 * its field unchanged, with no checks or conversions besides widening the two int positions to
 * long.
 */
package com.alletec.doris.custom.ui.entity.playlist;

/** Encapsulate playlist item properties */
public class PlaylistItem {
  private final String title;
  private final String imageUri;
  private final String id;
  private final String type;
  private final long resumePosition;
  private final long duration;

  /**
   * Argument order (id, type, title, imageUri) differs from the field order, so callers must match
   * this signature; null strings are stored as given.
   */
  public PlaylistItem(String id, String type, String title, String imageUri, int resumePosition, int duration) {
    this.title = title;
    this.imageUri = imageUri;
    this.id = id;
    this.type = type;
    this.resumePosition = resumePosition;
    this.duration = duration;
  }

  public String getTitle() {
    return title;
  }

  public String getImageUri() {
    return imageUri;
  }

  public String getId() {
    return id;
  }

  public String getType() {
    return this.type;
  }

  public long getResumePosition() {
    return resumePosition;
  }

  public long getDuration() {
    return duration;
  }

  @Override
  public String toString() {
    // Only title, imageUri and id appear in the text; type, resumePosition and duration are left
    // out.
    return "PlaylistItem{"
            + "title='"
            + title
            + '\''
            + ", imageUri='"
            + imageUri
            + '\''
            + ", id='"
            + id
            + '\''
            + '}';
  }
}
