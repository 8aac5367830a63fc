/*
 * Callback for an asynchronous palette extraction from the album art. It picks one background
 * color and paints the root and cover views with it, then fades the cover in. In layout mode 2 it
 * does the same for the toolbar. On API 21 and up that color also becomes the toolbar and accent
 * color, and the status bar color while the sliding panel is collapsed. The constructor's color is
 * the final fallback whenever the palette lacks a swatch.
 */
package unnamed;

import android.os.Build;
import android.support.v7.graphics.Palette;
import android.view.View;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class AlbumPaletteListener implements Palette.PaletteAsyncListener {
        final Activity_Single_Album album;
        final int color;
        public AlbumPaletteListener(Activity_Single_Album album, int color) {
            this.album = album;
            this.color = color;
        }

        @Override
        public void onGenerated(Palette palette) {
            int backgroundColor;
            // Each swatch getter returns its argument when that swatch is missing. So theme mode 1
            // tries muted, then vibrant, then dark vibrant, then color.
            if(album.themeMode == 1) {
                int accentColor = palette.getDarkVibrantColor(color);
                backgroundColor = palette.getMutedColor(palette.getVibrantColor(accentColor));
            } else {
                // Other theme modes try vibrant, then dark vibrant, then muted, then color.
                int bColor = palette.getMutedColor(color);
                backgroundColor = palette.getVibrantColor(palette.getDarkVibrantColor(bColor));
            }
            //set root view color
            album.getRootLayout().setBackgroundColor(backgroundColor);
            album.getCoverView().setBackgroundColor(backgroundColor);
            ViewFader viewFader = new ViewFader();
            viewFader.animateAlpha(album.getCoverView(), 0, 1, 500);
            album.getCoverView().setVisibility(View.VISIBLE);
            //set color for image
            if(album.orientation2 == 2) {
                album.toolbar.setBackgroundColor(backgroundColor);
                viewFader.animateAlpha(album.toolbar, 0, 1, 500);
                album.toolbar.setVisibility(View.VISIBLE);
            }
            //set color for toolbar and status bar on api 21 and up
            if(Build.VERSION.SDK_INT >= 21) {
                album.setToolbarColor(backgroundColor);
                //set accent color to album color
                album.setAccentColor(backgroundColor);
                // While the panel is not collapsed, the status bar keeps its current color.
                if(album.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    album.setStatusBarColor(backgroundColor);
                }
            }
        }
    }
