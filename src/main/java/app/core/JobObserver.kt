/*
 * Combines BodyContent and Observer and adds attachJob, which takes a Job.
 */
package app.core

internal interface JobObserver : BodyContent, Observer {
    fun attachJob(job: Job)
}
