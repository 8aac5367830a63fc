package unnamed;

import com.beaglebuddy.ape.APEItem;
import com.beaglebuddy.ape.APETag;
import com.beaglebuddy.mp3.MP3;

public class ReplayGainReader
{

    /**
     * Sentinel returned when no gain tag is found. It is far outside the clamped range.
     */
    public static int NO_VALUE = -9999;
    private MP3 mp3;
    private APETag apeTag;

    /**
     * Only paths ending in .mp3, in any case, are read. For any other path, a null path or a read
     * error, apeTag stays null and both getters return NO_VALUE.
     */
    public ReplayGainReader(String path)
    {
        if (path != null)
        {
            if (path.toLowerCase().endsWith(".mp3"))
            {
                try
                {
                    mp3 = new MP3(path);
                    if (mp3.hasAPETag()) apeTag = mp3.getAPETag();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Will return -9999 if no value is found in the tags */
    public int getTrackGain()
    {
        int result = ReplayGainReader.NO_VALUE;
        if (apeTag != null)
        {
            // If several matching items exist, the last one wins.
            for (APEItem apeItem : apeTag.getItems())
            {
                if (apeItem.isValueText())
                {
                    String key = apeItem.getKey();
                    if (key.equals("REPLAYGAIN_TRACK_GAIN"))
                    {
                        String trackGain = apeItem.getTextValue();
                        // The text before the first "d" or "D" (or the whole text if there is none) is parsed as a
                        // float and scaled by 100 to
                        // give hundredths of a dB. "-6.5 dB" gives -650. "+12.3 dB" gives 1230,
                        // which is then clamped to 1000. Only the upper bound is clamped.
                        result = (int) (Float.valueOf(trackGain.substring(0, unitIndex(trackGain)).trim()) * 100);
                        if (result > 1000) result = 1000;
                    }
                }
            }
        } else System.out.println("TRACK APETAG IS NULL");
        return result;
    }

    /** Will return -9999 if no value is found in the tags */
    public int getAlbumGain()
    {
        int result = ReplayGainReader.NO_VALUE;
        if (apeTag != null)
        {
            for (APEItem apeItem : apeTag.getItems())
            {
                if (apeItem.isValueText())
                {
                    String key = apeItem.getKey();
                    if (key.equals("REPLAYGAIN_ALBUM_GAIN"))
                    {
                        String trackGain = apeItem.getTextValue();
                        // Same parse and clamp as getTrackGain. "-8.1 dB" gives -810.
                        result = (int) (Float.valueOf(trackGain.substring(0, unitIndex(trackGain)).trim()) * 100);
                        if (result > 1000) result = 1000;
                    }
                }
            }
        } else System.out.println("ALBUM APETAG IS NULL");
        return result;
    }

    private static int unitIndex(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == 'd' || c == 'D') return i;
        }
        return text.length();
    }

}
