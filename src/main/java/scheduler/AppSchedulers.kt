package scheduler

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers background work is subscribed on.
 */
object AppSchedulers {

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()
}
