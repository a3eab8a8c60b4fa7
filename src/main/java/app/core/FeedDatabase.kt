/*
 * Exposes the feed database's queries and transaction runner, and its companion gives the schema
 * and builds an instance from a driver.
 */
package app.core

public interface FeedDatabase : TransactionRunner {
  public val queries: FeedQueries

  public companion object {
    public val schema: ResultFlow<QueryResult.Value<Unit>>
      get() = sqlSchema(FeedDatabase::class)

    public fun create(driver: SqlDriver): FeedDatabase = sqlFeedDatabase(FeedDatabase::class, driver)
  }
}
