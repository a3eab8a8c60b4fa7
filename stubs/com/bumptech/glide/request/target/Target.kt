// Stands in for Glide's Target (com.bumptech.glide.request.target): what a load is delivered to.
package com.bumptech.glide.request.target

interface Target<R>
