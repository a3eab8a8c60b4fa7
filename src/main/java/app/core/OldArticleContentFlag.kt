package app.core

/**
 * Tells whether content comes from the old article format.
 */
class OldArticleContentFlag(val isFromOldArticleContent: Boolean)
