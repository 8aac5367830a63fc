/*
 * Configures Glide when it starts up: it prefers 32-bit ARGB_8888 decoding over smaller bitmap
 * formats, builds the disk cache with a DiskCacheFactory given 0, and registers no extra
 * components.
 */
package com.valnevel.musicplayer.Glide;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import unnamed.DiskCacheFactory;
import com.bumptech.glide.Glide;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setDiskCache(new DiskCacheFactory(0));
    }

    @Override
    public void registerComponents(Context context, Glide imageLoader) {

    }
}
