/*
 * Reads an audio file once through jaudiotagger and exposes its stream header values and tag
 * fields as strings for display. The constructor does all the parsing and caches the AudioFile and
 * its Tag. Each getter then reads from that cache. String getters turn a missing tag or a null
 * field into an empty string, while the artwork getter returns null when nothing is found.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.tag.InvalidTagException;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

public class AudioFileInfo {

  private AudioFile audioFile;
  private Tag tag;
  private File file;
  private String path;

  /**
   * Parsing happens only here, so later changes to the file on disk are not seen by the getters.
   * Any read or parse failure surfaces as one of the declared exceptions, and no instance is
   * created.
   */
  public AudioFileInfo(String path) throws IOException, CannotReadException, ReadOnlyFileException, TagException, InvalidAudioFrameException {
    file = new File(path);
    audioFile = AudioFileIO.read(file);
    // The tag can be null for files without one. Every getter that reads the tag checks for this
    // before using it.
    tag = audioFile.getTag();
    this.path = path;
  }

  /**
   * A missing tag and a null lyrics field both give an empty string, so callers cannot tell the
   * two cases apart.
   */
  public String getLyrics() {
    String temp = null;
    if (audioFile.getTag() != null) {
      temp = tag.getFirst(FieldKey.LYRICS);
    }
    return temp == null ? "" : temp;
  }

  /**
   * Unlike the string getters, this returns null rather than an empty value when there is no tag
   * or no artwork, so callers must null-check before decoding the bytes.
   */
  public byte[] getArtwork() {
    Artwork artwork = null;
    if (tag != null) {
      artwork = tag.getFirstArtwork();
    }
    return artwork == null ? null : artwork.getBinaryData();
  }

  /**
   * Header values come from the audio stream rather than the tag, so they do not depend on whether
   * the file is tagged. A null value becomes an empty string.
   */
  public String getSampleRate() {
    String temp = audioFile.getAudioHeader().getSampleRate();
    return temp == null ? "" : temp;
  }

  public String getBitRate() {
    String temp = audioFile.getAudioHeader().getBitRate();
    return temp == null ? "" : temp;
  }

  public String getFormat() {
    String temp = audioFile.getAudioHeader().getFormat();
    return temp == null ? "" : temp;
  }

  /**
   * Each tag-field getter follows one pattern: a null tag or a null field yields an empty string,
   * never null.
   */
  public String getTitle() {
    String temp = tag == null ? null : tag.getFirst(FieldKey.TITLE);
    return temp == null ? "" : temp;
  }

  public String getArtist() {
    String temp = tag == null ? null : tag.getFirst(FieldKey.ARTIST);
    return temp == null ? "" : temp;
  }

  public String getAlbumArtist() {
    String temp = tag == null ? null : tag.getFirst(FieldKey.ALBUM_ARTIST);
    return temp == null ? "" : temp;
  }

  public String getAlbum() {
    String temp = tag == null ? null : tag.getFirst(FieldKey.ALBUM);
    return temp == null ? "" : temp;
  }

  public String getGenre() {
    String temp = tag == null ? null : tag.getFirst(FieldKey.GENRE);
    return temp == null ? "" : temp;
  }

  /**
   * The track field is returned as raw tag text and is not parsed to a number.
   */
  public String getTrack() {
    String temp = tag == null ? null : tag.getFirst(FieldKey.TRACK);
    return temp == null ? "" : temp;
  }

  /**
   * Returns the path exactly as it was passed to the constructor.
   */
  public String getPath() {
    return path;
  }
}
