/*
 * MediaPlayer subclass that loads a URI synchronously and applies the pitch and speed saved in
 * EqualiserSettings before preparing. load runs setDataSource, applyPlaybackParams and prepare in
 * that order. On Marshmallow and later, applyPlaybackParams creates the PlaybackParams object that
 * setPitch and setSpeed then edit and reapply. The volume field mirrors the left-channel level
 * passed to setVolume and returns to 1 on reset or release.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.Log;

import com.valnevel.musicplayer.Application;

import java.io.IOException;

public class PulseMediaPlayer extends MediaPlayer
{

    public static int CODE = 89794;
    private float volume = 1f;
    private PlaybackParams playbackParams;
    private EqualiserSettings settings;

    /**
     * Returns this once prepare succeeds, or null when setDataSource or prepare throws one of the
     * caught exceptions. prepare blocks until the source is ready, and setDataSource needs the
     * player in its idle state, such as after reset.
     */
    public PulseMediaPlayer load(Context context, Uri uri)
    {
        PulseMediaPlayer pulseMediaPlayer;
        try
        {
            setDataSource(context, uri);
            applyPlaybackParams();
            prepare();

            pulseMediaPlayer = this;
        } catch (IOException | IllegalArgumentException | SecurityException ex)
        {
            Log.d("PULSE MEDIA PLAYER", "create failed:", ex);
            pulseMediaPlayer = null;
        }
        return pulseMediaPlayer;
    }

    @Override
    public void reset()
    {
        super.reset();
        volume = 1f;
    }

    @Override
    public void release()
    {
        super.release();
        volume = 1f;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume)
    {
        super.setVolume(leftVolume, rightVolume);
        volume = leftVolume;
    }

    private void applyPlaybackParams()
    {
        try
        {
            if (AudioSupport.isMarshmallowOrHigher())
            {
                playbackParams = new PlaybackParams();

                settings = new EqualiserSettings(Application.getContext());

                // The settings hold hundredths: a stored pitch of 150 becomes 1.5f, and 100 gives
                // the normal 1.0f.
                setPitch(((float) settings.getPlaybackPitch()) / 100f);
                setSpeed(((float) settings.getPlaybackSpeed()) / 100f);

                setPlaybackParams(playbackParams);
            } else System.out.println("PLAYBACK PARAMS NOT SUPPORTED BEFORE MARSHMALLOW");
        } catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * playbackParams is created only in applyPlaybackParams. On Marshmallow and later, this method
     * and setSpeed must therefore run after load().
     */
    public void setPitch(float pitch)
    {
        try
        {
            if (AudioSupport.isMarshmallowOrHigher())
            {
                // An IllegalArgumentException from these calls is caught and printed, so the
                // caller sees no error.
                playbackParams.setPitch(pitch);

                setPlaybackParams(new PlaybackParams());
                setPlaybackParams(playbackParams);
                System.out.println("SETTING PITCH: " + pitch);
            } else System.out.println("PLAYBACK PARAMS NOT SUPPORTED BEFORE MARSHMALLOW");
        } catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the same steps as setPitch, applied to speed, and on Marshmallow and later it likewise
     * needs load() to have run first.
     */
    public void setSpeed(float speed)
    {
        try
        {
            if (AudioSupport.isMarshmallowOrHigher())
            {
                playbackParams.setSpeed(speed);

                setPlaybackParams(new PlaybackParams());
                setPlaybackParams(playbackParams);
                System.out.println("SETTING SPEED: " + speed);
            } else System.out.println("PLAYBACK PARAMS NOT SUPPORTED BEFORE MARSHMALLOW");
        } catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
    }

}
