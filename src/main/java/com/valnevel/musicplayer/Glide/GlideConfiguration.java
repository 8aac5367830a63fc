package com.valnevel.musicplayer.Glide;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;

import unnamed.ConfigBuilder;
import unnamed.ConfigModule;
import unnamed.DiskCacheFactory;
import unnamed.ImageLoader;

public class GlideConfiguration implements ConfigModule {

    @Override
    public void applyOptions(Context context, ConfigBuilder builder) {
        // Decode images as 32-bit ARGB so artwork keeps full colour and alpha instead of a smaller
        // pixel format.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setDiskCache(new DiskCacheFactory(0));
    }

    @Override
    public void registerComponents(Context context, ImageLoader imageLoader) {

    }
}
