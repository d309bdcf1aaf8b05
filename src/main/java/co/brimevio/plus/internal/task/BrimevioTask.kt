/* Tasks run by WorkManager. */
package co.brimevio.plus.internal.task

import android.content.Context
import androidx.work.*
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.BrimevioInternals
import io.reactivex.Single
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlin.reflect.KClass

abstract class BrimevioTask { abstract fun perform(inputData: Data): Single<ListenableWorker.Result> }

abstract class OneTimeTaskOptions {
    /**
     * Throws NullPointerException unless Brimevio.initialize has registered the core component.
     */
    val brimevioConfig get() = BrimevioInternals.getComponent(CoreComponent::class.java)!!.config()

    abstract fun task(): KClass<out BrimevioTask>
    abstract fun taskId(): String
    abstract fun backoffDelay(): Long
    abstract fun backoffPolicy(): BackoffPolicy
    abstract fun networkType(): NetworkType
    abstract fun existingWorkPolicy(): ExistingWorkPolicy

    /**
     * The work is unique under taskId, so existingWorkPolicy decides what happens when that work
     * is already queued. Only the task's class name travels in the input data, and the backoff
     * delay is in milliseconds.
     */
    fun schedule(context: Context) = WorkManager.getInstance(context).enqueueUniqueWork(taskId(), existingWorkPolicy(),
            OneTimeWorkRequest.Builder(TaskWorker::class.java).setInputData(workDataOf("task" to task().java.name))
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(networkType()).build())
                    .setBackoffCriteria(backoffPolicy(), backoffDelay(), MILLISECONDS).build())
}

class TaskWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * Rebuilds the task by reflection from its class name, so every BrimevioTask needs a public
     * no-argument constructor. blockingGet holds the worker thread until the Single completes.
     */
    override fun doWork() = (Class.forName(inputData.getString("task")!!).newInstance() as BrimevioTask).perform(inputData).blockingGet()
}
