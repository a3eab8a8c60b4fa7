// Stands in for Glide's BitmapPool (com.bumptech.glide.load.engine.bitmap_recycle): the stand-in pools nothing.
package com.bumptech.glide.load.engine.bitmap_recycle

interface BitmapPool
