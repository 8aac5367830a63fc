// Stand-in for com.beaglebuddy.mp3.MP3 of the Beaglebuddy Java MP3 library, which is not served by
// Maven Central. Only what ReplayGainReader calls: it opens a file and reads its APEv2 (or APEv1) tag,
// written from the APE tag format's description.
package com.beaglebuddy.mp3;

import com.beaglebuddy.ape.APETag;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3 {
    private APETag apeTag;

    public MP3(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(new File(path), "r")) {
            apeTag = APETag.read(file);
        }
    }

    public boolean hasAPETag() {
        return apeTag != null;
    }

    public APETag getAPETag() {
        return apeTag;
    }
}
