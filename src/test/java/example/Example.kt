/*
 * Builds QR bitmaps and drives the app's callbacks job by job, turning each job's results into a
 * numbered line that JobsTest checks. State runs through the jobs. got collects values from the
 * scan, subtitle and reply callbacks. The store reads the hand-moved clock now on every call. The
 * order of steps therefore matters, because later jobs read what earlier ones left in got, the
 * store and the job scheduler.
 */
package example

import actions.VoidFunction
import android.app.job.JobScheduler
import android.content.ComponentName
import android.graphics.Bitmap
import android.os.Looper.getMainLooper
import android.util.Size
import androidx.media3.common.text.Cue
import app.callbacks.*
import camera.*
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mapbox.common.location.GoogleDeviceLocationProvider
import com.mapbox.maps.*
import com.mapbox.maps.debugoptions.DebugOptionsController
import com.mapbox.maps.mapbox_maps.PerformanceStatisticsController
import com.mapbox.maps.mapbox_maps.pigeons.*
import cues.TimedCuesSink
import eventstore.SqliteStore
import io.flutter.view.TextureRegistry.SurfaceProducer
import listeners.ResultListener
import mapcamera.CameraChangeListener
import mappers.MapperFunction
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import recording.PlaybackCallback
import replies.ReplyCallback
import reporting.MetricsReport
import requests.*
import results.Outcome
import scanner.*
import scannerconfig.DetectionSpeed
import subtitle.*
import upload.*
import java.security.KeyPairGenerator
import java.security.Signature
import java.time.Duration

/// A QR code of [text], dark on light or light on dark.
fun qrBitmap(text: String, lightOnDark: Boolean = false): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 100, 100)
    // Pixels run row by row, with x = it % 100 and y = it / 100. A set module is black unless
    // lightOnDark flips it, so with lightOnDark = true set modules turn white (-1) and the rest
    // black.
    val pixels = IntArray(100 * 100) { if (matrix[it % 100, it / 100] != lightOnDark) 0xff000000.toInt() else -1 }
    return Bitmap.createBitmap(pixels, 100, 100, Bitmap.Config.ARGB_8888)
}

/// Plays the hosts: runs each job of shared/JOBS.md and prints a line of what came back.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = jobs().forEach(::println)

    fun jobs(): List<String> {
        val lines = ArrayList<String>()
        // The line is numbered from how many lines already exist, so the first call is job 1. The
        // arguments are joined with ", ".
        fun job(vararg results: Any?) = lines.add("job ${lines.size + 1}: ${results.joinToString()}")
        val got = ArrayList<Any?>()
        // NORMAL with a 500 ms delay. Both callbacks add to got, so errors and scan results share
        // one list.
        val controller = ScannerController(DetectionSpeed.NORMAL, 500, { got.add(it) }, { got.add(it) })
        val scanner = BarcodeScanner()
        controller.barcodeScanner = scanner
        fun cues(text: String) = listOf(Cue.Builder().setText(text).build())
        // Each frame is analyzed, then 250 ms of looper time pass; the result is how often the
        // frame was closed.
        fun scan(text: String, lightOnDark: Boolean = false) = DeviceFrame(qrBitmap(text, lightOnDark), 0).also {
            TaskDispatcher(controller, 0).analyze(it)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250))
        }.closeCount
        // In NORMAL a frame within 500 ms of the last scanned one is skipped.
        val closes = listOf(scan("hello"), scan("skipped"), scan("light", true), scan("skipped"))
        controller.convertViaBitmap = true
        // Here got is [[hello], [], [light]]. "hello" at 0 ms is read, and "skipped" at 250 ms
        // falls within its 500 ms. The light-on-dark code at 500 ms reads as an empty list, and
        // the next "skipped" frame is throttled. This light-on-dark frame comes 500 ms after the
        // last read and gives "light" now that convertViaBitmap is set.
        job(got, closes, scan("light", true))
        val plugin = ScannerPlugin(controller)
        // No camera is set yet, so JobsTest expects false here, then true once DeviceCamera is
        // attached, with its zoom level at 3.0.
        val noCamera = TaskDispatcher(plugin, 0).setZoom(3f)
        val camera = DeviceCamera()
        controller.camera = camera
        val zoomed = TaskDispatcher(plugin, 0).setZoom(3f)
        // A plugin without a controller is expected to throw NullPointerException rather than
        // return false.
        job(noCamera, zoomed, camera.zoomLevel, runCatching { TaskDispatcher(ScannerPlugin(null), 0).setZoom(1f) }.exceptionOrNull())
        // Completing with a null result is expected to close the scanner, so the next process call
        // gives a canceled task.
        TaskDispatcher(scanner, 0).onComplete(Tasks.forResult(null))
        job(scanner.process(InputImage.fromBitmap(qrBitmap("x"), 0)).isCanceled)
        // The handler records 42 as job 4 itself, so the numbering moves on inside the callback.
        TaskDispatcher(TaskSuccessHandler { job(it) }, 0).onSuccess(42)
        val producer = SurfaceProducer()
        val request = DeviceSurfaceRequest(Size(320, 240))
        // Counted before the request, to check that serving it leaves no extra thread running (job
        // 5 expects 0).
        val threads = Thread.activeCount()
        // The producer is expected to be sized 320 x 240 and to hand its own surface to the
        // request.
        TaskDispatcher(controller, producer).onSurfaceRequested(request)
        // Cleanup of the producer is expected to invalidate the request, which BoundCallback does.
        producer.cleanUp()
        // finish runs the request's done listener on its executor. Afterwards the producer's
        // surface is expected to be invalid, because SurfaceResultCallback releases it.
        request.finish()
        job(producer.width, producer.height, request.surface === producer.surface, request.invalidated, producer.surface.isValid, Thread.activeCount() - threads)
        val output = SurfaceOutputHandle()
        // Read before close, so the expected first value is false.
        val pending = output.closeFuture.isDone
        output.close()
        job(pending, output.closeFuture.isDone)
        val queue = SubtitleSampleQueue { got.add(it.startTimeUs) }
        // While startTimeUs is still unset, this sample reaches output with start 0.
        TaskDispatcher(queue, 27).accept(TimedCues(0, cues("first"), 10))
        queue.startTimeUs = 100
        // The start time is now 100, and this cue ends at 50 + 49 = 99, before it, so it is
        // expected to reach no output.
        TaskDispatcher(queue, 27).accept(TimedCues(50, cues("old"), 49))
        // This cue ends at 90 + 10 = 100, which is not before the start time, so it is sent.
        TaskDispatcher(queue, 27).accept(TimedCues(90, cues("hi"), 10))
        TaskDispatcher(TimedCuesSink { got.add(it.cues.map { it.text }) }, 0).accept(TimedCues(0, cues("passed"), 1))
        // Three samples are expected to be kept though only two reached output, so got ends with
        // [0, 90, [passed]].
        job(queue.samples.size, got.takeLast(3))
        // The store is made at 1,000; the clean-up age is 3,000.
        var now = 1_000L
        val app = getApplication()
        // The lambda reads now on each call, so later assignments move the store's clock.
        val store = SqliteStore(app, { now }, SqliteStore.Config(3_000))
        store.database().execSQL("INSERT INTO events VALUES (1, 'logs'), (6999, 'logs'), (7000, 'logs'), (5, 'cct')")
        now = 10_000
        // The clock is set to 11,000 after the second dispatcher is built but before it runs. With
        // age 3,000, the run at 10,000 drops the events older than 7,000 (1, 6999 and 5), and the
        // run at 11,000 drops 7000, giving [3, 1].
        val deleted = listOf(TaskDispatcher(store, 2).execute(), TaskDispatcher(store, 2).also { now = 11_000 }.execute())
        // Deletions are counted per source under reason 0: logs lost 2 and then 1, and cct lost 1.
        // The window runs from the creation time, 1,000, to now, 11,000.
        val report = TaskDispatcher(store, 1).execute() as MetricsReport
        job(report.sourceMetrics.sortedBy { it.first.toString() }, report.timeWindow)
        job(deleted)
        val uploads = UploadScheduler(app, store, ComponentName(app, "UploadJobService"))
        // Mode 3 is expected to clear the counts and move the window start to 11,000, so the
        // report at 12,000 is empty over 11,000..12,000.
        TaskDispatcher(uploads, 3).execute()
        now = 12_000
        with(TaskDispatcher(store, 1).execute() as MetricsReport) { job(sourceMetrics, timeWindow) }
        store.database().execSQL("INSERT INTO transport_contexts VALUES ('cct', 1), ('logs', 2)")
        val jobScheduler = app.getSystemService(JobScheduler::class.java)!!
        TaskDispatcher(WorkInitializer(store, uploads), 0).execute()
        val jobs = jobScheduler.allPendingJobs
        // This second run finds both jobs pending and is expected to keep those same JobInfo
        // objects in place.
        TaskDispatcher(WorkInitializer(store, uploads), 0).execute()
        job(jobs.map { it.extras.getString("backendName") }.sortedBy { it }, jobScheduler.allPendingJobs.all { job -> jobs.any { it === job } })
        // One instance comes from StringBuilder's no-argument constructor and the other from the
        // class alone; only their simple names are checked.
        job(TaskDispatcher(StringBuilder::class.java.getConstructor(), 12).construct()!!::class.simpleName, TaskDispatcher(Outcome::class.java, 0).construct()!!::class.simpleName)
        val keys = KeyPairGenerator.getInstance("RSA").genKeyPair()
        val signature = Signature.getInstance("SHA256withRSA").apply { initSign(keys.private) }.sign()
        // Signs and verifies empty data, since update is never called; a fresh verifier is built
        // for each call.
        fun verify() = TaskDispatcher(Signature.getInstance("SHA256withRSA").apply { initVerify(keys.public) }, 0)
            .invoke(com.mapbox.common.crypto.Signature(signature))
        val verified = verify()
        // Changing the first signature byte is expected to make the second check fail.
        signature[0]++
        job(verified, verify())
        // The mapper appends "!", so "map" gives "map!".
        job(TaskDispatcher(MapperFunction { Outcome("$it!") }, 0).apply("map").value)
        TaskDispatcher(VoidFunction { job(it); null }, 0).applyAction("action")
        val indoor = _IndoorMessenger()
        val viewport = _ViewportMessenger()
        // Each messenger is expected to keep its message, and each reply callback receives [null].
        TaskDispatcher(indoor, 22).onMessage("floor", ReplyCallback { got.add(it) })
        TaskDispatcher(viewport, 0).onMessage("follow", ReplyCallback { got.add(it) })
        job(indoor.message, viewport.message, got.takeLast(2))
        val observer = NativeObserver()
        val map = MapboxMap()
        // Mode 17 sends to the observer and mode 0 to the map; each is expected to keep the
        // error's message.
        TaskDispatcher(observer, 17).sendMapLoadingError(MapLoadingError("no source"))
        TaskDispatcher(map, 0).sendMapLoadingError(MapLoadingError("no style"))
        job(observer.error?.message, map.error?.message)
        val change = CameraChangedCoalesced()
        val debug = DebugOptionsController()
        TaskDispatcher(CameraChangeListener { got.add(it) }, 16).run(change)
        TaskDispatcher(debug, 0).run(change)
        job(got.last() === change, debug.event === change)
        val statistics = PerformanceStatisticsController()
        TaskDispatcher(statistics, 0).run(PerformanceStatistics())
        job(statistics.statistics != null)
        TaskDispatcher(PlaybackCallback { job("finished") }, 0).run()
        val provider = GoogleDeviceLocationProvider()
        TaskDispatcher(provider, 0).onFailure(IllegalStateException("no fix"))
        job(provider.failure?.message)
        val codes = ArrayList<Int>()
        val listener = ResultListener { codes.add((it as RequestResult).code) }
        // Registers the listener under the key "request", as a waiting caller would.
        PendingRequests.pendingReplies["request"] = arrayListOf(listener)
        ListenerWrapper("request", 2).accept(RequestResult(2))
        // The first delivery is expected to use the listener and drop the entry, so this second
        // one adds no code and codes holds a single 2.
        ListenerWrapper("request", 2).accept(RequestResult(2))
        ListenerWrapper(listener, 0).accept(RequestResult(0))
        // A null result taking the ReplyCallback path is expected to reach the listener with code
        // -3.
        ListenerWrapper(ReplyCallback { listener.accept(it) }, 1).accept(null)
        // Without a listener, accept is expected to throw NullPointerException with "Listener is
        // not set."
        job(codes, runCatching { ListenerWrapper().accept(null) }.exceptionOrNull())
        return lines
    }
}
