/*
 * Extends Job with one method that receives a ParentJob.
 */
package app.core

@InternalApi
interface JobAttachable : Job {
    fun attachParentJob(parentJob: ParentJob)
}
