/*
 * Callback receiving one DevotionArticleEntity per call and returning an int.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class ArticleDataTransfer {
    public abstract int saveArticleEntity(DevotionArticleEntity item);
}
