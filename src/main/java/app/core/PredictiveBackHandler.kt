package app.core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * A predictive back handler implementation which supports running internal
 * operations asynchronously
 */
internal class PredictiveBackHandler(
   private val scope: CoroutineScope,
   info: PredictiveBackHandlerInfo
) : BackHandlerBase(info) {
   /**
    * Non-null only while a gesture is active; events sent while it is null are dropped.
    */
   private var eventChannel: Channel<BackEvent>? = null
   private var gestureJob: Job? = null
   private var committed = false

   override fun isEnabled(): Boolean {
      return super.isEnabled()
   }

   override fun cancelGesture() {
      eventChannel?.cancel(CancellationException("onBack cancelled"))
      gestureJob?.cancel()
      eventChannel = null
      gestureJob = null
      committed = false
   }

   /**
    * Discards an uncommitted gesture and launches a fresh one, so onBackAction still runs; closing
    * the channel then ends its progress flow.
    */
   override fun finishGesture() {
      if (eventChannel != null && !committed) {
         cancelGesture()
      }
      if (eventChannel == null) {
         committed = false
         launchNewGesture()
      }
      eventChannel?.close()
      committed = false
   }

   override fun updateGesture(event: BackEvent) {
      // trySend never suspends; when the buffer is full, the event is dropped.
      eventChannel?.trySend(event)
   }

   override fun commitGesture(event: BackEvent) {
      // Drop any running gesture and start a fresh one
      cancelGesture()
      // A disabled handler only cancels; no new gesture is started.
      if (isEnabled()) {
         committed = true
         launchNewGesture()
      }
   }

   override fun setEnabled(value: Boolean) {
      // When disabling, clean up a gesture whose job has already finished
      val isJobTerminated = gestureJob != null && gestureJob?.isActive == false
      if (!value && super.isEnabled() && isJobTerminated) {
         cancelGesture()
      }

      super.setEnabled(value)
   }

   /**
    * The main onBack action.  Start a coroutine with the provided
    * Flow<BackEvent> to keep track of the back gesture progress.
    */
   var onBackAction: suspend (Flow<BackEvent>) -> Unit = { }

   // instantiate a new event channel and job for a new back gesture
   private fun launchNewGesture() {
      eventChannel = Channel<BackEvent>(Channel.BUFFERED, BufferOverflow.SUSPEND)
      gestureJob = scope.launch {
         // Enabled state is rechecked when the coroutine starts, not when it is launched.
         if (!isEnabled()) {
            return@launch
         }

         // Forces the actual action and waits for completion
         var progressCollected = false
         val progressFlow = eventChannel!!.receiveAsFlow().onCompletion {
            progressCollected = true
         }
         onBackAction(progressFlow)
         // onBackAction must collect the flow until it ends, otherwise the job fails with
         // IllegalStateException.
         check(progressCollected) { "You must collect the progress flow" }
      }
   }
}
