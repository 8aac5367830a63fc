/*
 * Downloads artist images from Last.fm on one worker thread. Each start intent with a new
 * FILE_PATH is recorded and submitted as an ArtistImageTask. downloadArtistImage looks up the
 * artist, picks the largest available image size, creates the folder and passes the image URL to
 * onImageSaved. onImageSaved downloads the file and counts finished jobs, and the service stops
 * itself once every accepted path has been counted.
 */
package com.valnevel.musicplayer.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.umass.lastfm.Artist;
import de.umass.lastfm.Caller;
import de.umass.lastfm.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ArtistImageTask;
import unnamed.FileDownloader;

public class Artist_Image_Download_Service extends Service {
    /**
     * A single thread means the lookups and downloads run one after another.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Paths accepted during this service instance. A repeated path is skipped, and the list size
     * is the number of jobs to wait for.
     */
    ArrayList<String> downloadedPaths = new ArrayList<>();
    int completedCount = 0;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent queues nothing.
        if (intent != null) {
            String path = intent.getStringExtra("FILE_PATH");
            if (!downloadedPaths.contains(path)) {
                downloadedPaths.add(path);
                submitDownload(intent.getStringExtra("FILE_PATH"), intent.getStringExtra("ARTIST_NAME"));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void submitDownload(String path, String artist) {
        executor.submit(new ArtistImageTask(this, path, artist));
    }

    public void downloadArtistImage(String path, String artist) {
        System.out.println("IMAGE LOOKUP STARTED FOR: " + artist);

        Caller.getInstance().setCache(null);
        Caller.getInstance().setUserAgent("MusicPlayer");
        Artist artistInfo = Artist.getInfo(artist, "YOUR_LASTFM_API_KEY");
        if (artistInfo != null) {
            Set<ImageSize> availableSizes = artistInfo.availableSizes();
            // Ordered from largest to smallest. The first size the artist has wins, and selected
            // stays null if none match.
            ImageSize[] preferredSizes = new ImageSize[] {ImageSize.ORIGINAL, ImageSize.MEGA, ImageSize.EXTRALARGE, ImageSize.HUGE, ImageSize.LARGESQUARE,
                    ImageSize.LARGE, ImageSize.MEDIUM, ImageSize.SMALL};
            ImageSize selected = null;
            for (ImageSize preferred : preferredSizes) {
                for (ImageSize test : availableSizes) {
                    if (preferred == test) {
                        selected = test;
                        break;
                    }
                }
                if (selected != null) {
                    break;
                }
            }
            String url = artistInfo.getImageURL(selected);
            System.out.println(url);
            new File(path).mkdirs();
            onImageSaved(url, path + "/Image.png");
        } else {
            // If no artist info is found, nothing is downloaded, but the job still goes through
            // onImageSaved so it counts toward stopping.
            new File(path).mkdirs();
            onImageSaved(null, path + "/Image.png");
        }
    }

    public void onImageSaved(String newestPath, String savePath) {
        if (newestPath != null) {
            FileDownloader.downloadFile(newestPath, savePath);
        }
        // The service stops only when the finished count reaches the number of accepted paths. A
        // path accepted later raises that target.
        completedCount++;
        if (completedCount == downloadedPaths.size()) {
            stopSelf();
        }
    }

}
