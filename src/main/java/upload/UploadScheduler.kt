/*
 * Schedules one JobScheduler job per delivery context. Each job needs any network and carries the
 * context's backend name and priority, plus the attempt count, as extras.
 */
package upload

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import eventstore.DroppedEventsStore
import transport.DeliveryContext

class UploadScheduler(private val context: Context, val metricsStore: DroppedEventsStore, private val jobService: ComponentName) {
    /// Unless [force] is set, a context that already has a pending job keeps it.
    fun schedule(deliveryContext: DeliveryContext, attempt: Int, force: Boolean) {
        // The !! throws NullPointerException when no JobScheduler service is returned.
        val jobScheduler = context.getSystemService(JobScheduler::class.java)!!
        // The id is the data-class hash of name and priority, so equal contexts map to one job,
        // and a forced schedule replaces that job.
        val jobId = deliveryContext.hashCode()
        if (!force && jobScheduler.getPendingJob(jobId) != null) {
            return
        }
        val extras = PersistableBundle()
        extras.putString("backendName", deliveryContext.backendName)
        extras.putInt("priority", deliveryContext.priority)
        extras.putInt("attempt", attempt)
        val job = JobInfo.Builder(jobId, jobService).setExtras(extras).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        jobScheduler.schedule(job.build())
    }
}
