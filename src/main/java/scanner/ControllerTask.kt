/*
 * A Runnable that sets the controller's throttled flag back to false when it runs.
 */
package scanner

class ControllerTask(private val controller: ScannerController, private val mode: Int) : Runnable {
    override fun run() {
        controller.throttled = false
    }
}
