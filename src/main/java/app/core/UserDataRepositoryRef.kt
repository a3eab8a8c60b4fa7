/*
 * Function reference bound to an AppDatabaseCache that takes a string and returns the cache's user
 * data repository for it, so it can be passed wherever a one-argument function is expected.
 */
package app.core

import kotlin.jvm.internal.FunctionReference

class UserDataRepositoryRef(receiver: AppDatabaseCache) : FunctionReference(1, receiver, AppDatabaseCache::class.java, "userDataRepository", "userDataRepository\$shared_wdbibleprodRelease(Ljava/lang/String;)Lcom/beltelix/app/wedevotebible/db/UserDataRepository;", 0), Function1<String, UserDataRepository> {
        override fun invoke(p1: String): UserDataRepository {
            return (receiver as AppDatabaseCache).userDataRepository(p1)
        }
    }
