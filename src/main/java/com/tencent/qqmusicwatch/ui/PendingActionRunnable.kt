/*
 * Posted to the main thread by ResultCallback; a false result makes the activity reset its
 * collecting state, and a true one does nothing.
 */
package com.tencent.qqmusicwatch.ui

internal class PendingActionRunnable constructor(private val resultCallback: ResultCallback, private val result: Boolean) : Function0<Unit> {

    private fun runPendingAction() {
        if (!this.result) {
            this.resultCallback.clickHandler.activity.resetCollecting()
        }
    }

    public override fun invoke(): Unit {
        runPendingAction()
    }
}
