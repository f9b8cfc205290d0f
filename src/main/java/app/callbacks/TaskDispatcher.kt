/*
 * Routes many unrelated callback interfaces through one class, where [target] holds the object
 * acted on and [mode] picks the branch in methods that serve several uses. The frame analyzer is
 * the busiest path. It throttles frames at NORMAL speed and turns each frame into an input image,
 * either directly or through a bitmap. It then hands the image to the barcode scanner and
 * registers success, failure and cancel handlers that all receive the same released flag, bitmap
 * reference and frame. The storage branches of execute do their work inside database transactions
 * and mark them successful only after every statement has run; most other methods cast [target] to
 * a single type and forward the call.
 */
package app.callbacks

import actions.VoidFunction

import bridges.StoreQuery
import bridges.ThreeArgCallback

import camera.FrameAnalyzer
import camera.ImageFrame
import camera.PreviewSurfaceRequest
import camera.SurfaceRequestListener

import consumers.ValueConsumer

import cues.TimedCuesSink

import eventstore.SqliteStore

import failures.ScanFailureHandler

import futures.CompleterAttacher
import futures.FutureCompleter

import imaging.BitmapTransformer
import imaging.ImageConverter

import mapcamera.CameraChangeListener

import mappers.MapperFunction

import mapping.ValueMapper

import messaging.MessageHandler

import metrics.MetricsBuilder

import recording.PlaybackCallback

import replies.ReplyCallback

import reporting.DropReason
import reporting.MetricsReport

import results.Outcome

import scanner.CameraNotReadyException
import scanner.ControllerTask
import scanner.ScanSuccessHandler
import scanner.ScannerController
import scanner.ScannerPlugin
import scanner.TaskSuccessHandler

import scannerconfig.DetectionSpeed

import subtitle.EncodedSample
import subtitle.SubtitleSampleQueue
import subtitle.TimedCues

import surfacecallbacks.SurfaceResultCallback

import surfaces.BoundCallback

import sync.GuardedSection

import transport.DeliveryContext

import upload.UploadScheduler
import upload.WorkInitializer

import voidactions.VoidAction

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.extractor.text.CueEncoder

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.common.InputImage
import com.mapbox.bindgen.Expected
import com.mapbox.common.crypto.PublicKeyImpl
import com.mapbox.common.location.GoogleDeviceLocationProvider
import com.mapbox.maps.CameraChangedCoalesced
import com.mapbox.maps.CameraChangedCoalescedCallback
import com.mapbox.maps.MapController
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.MapLoadingErrorDelegate
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.MapboxMapRecorder
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.PerformanceStatistics
import com.mapbox.maps.PerformanceStatisticsCallback
import com.mapbox.maps.PlaybackFinished
import com.mapbox.maps.debugoptions.DebugOptionsController
import com.mapbox.maps.mapbox_maps.PerformanceStatisticsController
import com.mapbox.maps.mapbox_maps.pigeons._IndoorMessenger
import com.mapbox.maps.mapbox_maps.pigeons._ViewportMessenger

import io.flutter.view.TextureRegistry.SurfaceProducer

import kotlin.jvm.internal.Ref

import java.lang.reflect.Constructor
import java.security.Signature
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/// One callback object shared by many call sites: [mode] selects the behaviour and [target] is the object it acts on.
class TaskDispatcher(val target: Any?, val mode: Int) : CompleterAttacher, GuardedSection, SurfaceRequestListener,
    OnSuccessListener<Any?>, FrameAnalyzer, OnCompleteListener<Any?>, ZoomSuggestionOptions.ZoomCallback,
    ObjectConstructor<Any?>, Expected.Transformer<Any?, Any?>, OnFailureListener, CameraChangedCoalescedCallback,
    MapLoadingErrorDelegate, PlaybackFinished, PerformanceStatisticsCallback, MessageHandler, VoidAction,
    ValueMapper, ValueConsumer {
    /**
     * Builds a preview-surface dispatcher in mode 5, keeping only the producer as [target].
     */
    constructor(controller: ScannerController, producer: SurfaceProducer) : this(producer, 5)

    override fun analyze(frame: ImageFrame) {
        val frameInfo = frame.imageInfo
        val controller = target as ScannerController
        val image = frame.source.mediaImage()
        // A frame without a media image cannot be scanned, so it is closed and dropped before any
        // throttling or conversion.
        if (image == null) {
            frame.close()
            return
        }
        val speed = controller.detectionSpeed
        val onError = controller.onError
        // In NORMAL mode a frame arriving while the delay is pending is skipped
        if (speed == DetectionSpeed.NORMAL && controller.throttled) {
            frame.close()
            return
        }
        // The first NORMAL-speed frame sets the flag and posts ControllerTask mode 0 on the main
        // looper after throttleDelayMs. Until the flag is cleared, later frames hit the check
        // above. For example, with a 250 ms delay, frames arriving in the 250 ms after this one
        // are skipped.
        if (speed == DetectionSpeed.NORMAL) {
            controller.throttled = true
            Handler(Looper.getMainLooper()).postDelayed(ControllerTask(controller, 0), controller.throttleDelayMs)
        }
        // The bitmap reference and released flag are created per frame and passed to releaseFrame
        // and to every task handler, so all exit paths see the same bitmap and flag.
        val bitmapRef = Ref.ObjectRef<Any?>()
        val released = AtomicBoolean(false)
        val inputImage = try {
            if (controller.convertViaBitmap) {
                val bitmap = ImageConverter.toBitmap(frame)
                // The source bitmap is recycled in finally whether or not the transform throws;
                // only the transformed result is kept in bitmapRef for later release.
                try {
                    bitmapRef.element = BitmapTransformer.transform(bitmap)
                } finally {
                    bitmap.recycle()
                }
                InputImage.fromBitmap(bitmapRef.element as Bitmap, frameInfo.rotationDegrees())
            } else {
                controller.inputImageFactory.invoke(image, frameInfo.rotationDegrees())
            }
        } catch (e: Exception) {
            ScannerController.releaseFrame(released, bitmapRef, frame)
            onError.invoke(e.localizedMessage ?: e.toString())
            return
        }
        val barcodeScanner = controller.barcodeScanner
        // With no scanner yet, the frame is released silently, with no error reported.
        if (barcodeScanner == null) {
            ScannerController.releaseFrame(released, bitmapRef, frame)
            return
        }
        try {
            val task = barcodeScanner.process(inputImage)
            val successHandler = ScanSuccessHandler(controller, frame, inputImage, released, bitmapRef)
            // Success goes through a mode-6 dispatcher to ScanSuccessHandler, while failure and
            // cancel get their own handlers, each built from the same released flag, bitmap
            // reference and frame.
            task.addOnSuccessListener(TaskDispatcher(successHandler, 6))
                .addOnFailureListener(ScanFailureHandler(controller, released, bitmapRef, frame, 2))
                .addOnCanceledListener(ThreeArgCallback(released, bitmapRef, frame, 8))
        } catch (e: Exception) {
            // If process or listener registration throws, the frame is released here and the error
            // is reported like a conversion failure.
            ScannerController.releaseFrame(released, bitmapRef, frame)
            onError.invoke(e.localizedMessage ?: e.toString())
        }
    }

    override fun accept(value: Any?) {
        when (mode) {
            27 -> {
                val queue = target as SubtitleSampleQueue
                val result = value as TimedCues
                // Each cue group is encoded and always kept in samples, but it is written now only
                // when no start time is set or it ends at or after the start. For example, with a
                // start of 5,000,000 µs, cues ending at 4,000,000 µs are stored but not written.
                val sample = EncodedSample(result.startTimeUs, CueEncoder().encode(result.cues, result.durationUs))
                queue.samples.add(sample)
                if (queue.startTimeUs == C.TIME_UNSET || result.endTimeUs >= queue.startTimeUs) {
                    queue.writeSample(sample)
                }
            }
            else -> {
                // Every mode other than 27 hands the cues straight to the sink without encoding
                // them.
                val sink = target as TimedCuesSink
                sink.handle(value as TimedCues)
            }
        }
    }

    override fun apply(value: Any?): Outcome {
        return (target as MapperFunction).invoke(value)
    }

    override fun onMessage(message: Any?, reply: ReplyCallback) {
        when (mode) {
            // Mode 22 routes to the indoor messenger and any other mode to the viewport messenger,
            // passing the reply callback through unchanged.
            22 -> {
                _IndoorMessenger.b(target as _IndoorMessenger, message, reply)
            }
            else -> {
                _ViewportMessenger.a(target as _ViewportMessenger, message, reply)
            }
        }
    }

    override fun execute(): Any? {
        return when (mode) {
            1 -> {
                val store = target as SqliteStore
                // Starts the report builder with no time window, an empty source list, no global
                // metrics and an empty namespace.
                val builder = MetricsBuilder(12, false)
                builder.timeWindow = null
                builder.sourceMetrics = ArrayList()
                builder.globalMetrics = null
                builder.appNamespace = ""
                val sourceMap = HashMap<Any?, Any?>()
                val database = store.database()
                database.beginTransaction()
                try {
                    // Mode 1 reads every dropped-event row within one transaction. The mode-7
                    // callback receives the store, an empty source map and the builder, and its
                    // result is returned as the report.
                    val report = SqliteStore.withCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        ThreeArgCallback(store, sourceMap, builder, 7)
                    ) as MetricsReport
                    // Reached only if reading the cursor did not throw; otherwise endTransaction
                    // runs without success being marked.
                    database.setTransactionSuccessful()
                    report
                } finally {
                    database.endTransaction()
                }
            }
            2 -> {
                val store = target as SqliteStore
                // Events older than eventCleanUpAge expire. For example, a clock of 1,000,000 ms
                // with an age of 600,000 ms gives a cutoff of 400,000, so rows with timestamp_ms
                // below 400,000 are counted and then deleted.
                val cutoff = store.clock.time() - store.config.eventCleanUpAge
                val database = store.database()
                database.beginTransaction()
                try {
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        // Each transport's expired count is recorded as MESSAGE_TOO_OLD before the
                        // rows are deleted, so the loss is still reported.
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDroppedEvent(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // The delete reuses the cutoff arguments of the count query, and the number of
                    // rows removed becomes the return value.
                    val deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    deleted
                } finally {
                    database.endTransaction()
                }
            }
            3 -> {
                val scheduler = target as UploadScheduler
                val store = scheduler.metricsStore as SqliteStore
                val db = store.database()
                db.beginTransaction()
                try {
                    // Clearing the drop counts and stamping the upload time share one transaction,
                    // so a failure in either statement leaves success unmarked for both.
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=${store.clock.time()}").execute()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                null
            }
            else -> {
                val initializer = target as WorkInitializer
                val store = initializer.store as SqliteStore
                // Any other mode loads delivery contexts through StoreQuery(24) in a store
                // transaction and passes each one to the scheduler with 1 and false.
                val contexts = store.executeInTransaction(StoreQuery(24)) as Iterable<DeliveryContext>
                for (context in contexts) {
                    initializer.scheduler.schedule(context, 1, false)
                }
                null
            }
        }
    }

    override fun construct(): Any? {
        return when (mode) {
            // Mode 12 builds through the given Constructor, and any other mode builds from the
            // Class.
            12 -> ConstructorConstructor.s(target as Constructor<*>)
            else -> ConstructorConstructor.e(target as Class<*>)
        }
    }

    override fun onSurfaceRequested(request: PreviewSurfaceRequest) {
        val producer = target as SurfaceProducer
        // The callback is attached before the size and surface are read. The surface then goes to
        // the request with a direct executor, so the result callback runs on whichever thread
        // reports the result.
        producer.setCallback(BoundCallback(request, 19))
        val resolution = request.resolution
        producer.setSize(resolution.width, resolution.height)
        val surface = producer.surface
        request.provideSurface(surface, Runnable::run, SurfaceResultCallback(surface, 3))
    }

    override fun invoke(value: Any?): Any? {
        val signature = target as Signature
        // Forwards the value, cast to the Mapbox signature type, together with the stored
        // java.security Signature.
        return PublicKeyImpl.a(signature, value as com.mapbox.common.crypto.Signature)
    }

    override fun attachCompleter(completer: FutureCompleter): Any? {
        val output = target as SurfaceOutputHandle
        // Keeps the completer on the output so it can be completed later; the returned string only
        // labels the future.
        output.closeCompleter = completer
        return "SurfaceOutputImpl close future complete"
    }

    override fun onComplete(task: Task<Any?>) {
        val scanner = target as BarcodeScanner
        // Runs on any completion of the task, whether it succeeded, failed or was cancelled, so
        // the scanner is closed in all three cases.
        scanner.close()
    }

    override fun onFailure(e: Exception) {
        GoogleDeviceLocationProvider.g(target as GoogleDeviceLocationProvider, e)
    }

    override fun onSuccess(result: Any?) {
        when (mode) {
            // Mode 6 serves scan results from analyze, and any other mode serves a
            // TaskSuccessHandler.
            6 -> {
                val handler = target as ScanSuccessHandler
                handler.invoke(result)
            }
            else -> {
                val handler = target as TaskSuccessHandler
                handler.invoke(result)
            }
        }
    }

    override fun run() {
        val callback = target as PlaybackCallback
        MapboxMapRecorder.a(callback)
    }

    override fun sendMapLoadingError(error: MapLoadingError) {
        when (mode) {
            // Mode 17 reports the error through the native observer, and any other mode through
            // the map itself.
            17 -> {
                val observer = target as NativeObserver
                MapboxMap.t(observer, error)
            }
            else -> {
                val map = target as MapboxMap
                MapboxMap.v(map, error)
            }
        }
    }

    /**
     * Returns false only when the controller has no camera. It returns true even when
     * cameraControl is null and no zoom is applied.
     */
    override fun setZoom(zoomRatio: Float): Boolean {
        val plugin = target as ScannerPlugin
        return try {
            val controller = plugin.scanner!!
            val camera = controller.camera ?: throw CameraNotReadyException()
            val cameraControl = camera.cameraControl()
            if (cameraControl != null) {
                cameraControl.setZoomLevel(zoomRatio)
            }
            true
        } catch (e: CameraNotReadyException) {
            false
        }
    }

    override fun applyAction(value: Any?): Void? {
        val function = target as VoidFunction
        return function.invoke(value)
    }

    override fun run(event: CameraChangedCoalesced) {
        when (mode) {
            // Mode 16 forwards camera changes to the map controller path, and any other mode to
            // the debug options controller.
            16 -> {
                val listener = target as CameraChangeListener
                MapController.b(listener, event)
            }
            else -> {
                val controller = target as DebugOptionsController
                DebugOptionsController.a(controller, event)
            }
        }
    }

    override fun run(statistics: PerformanceStatistics) {
        // Forwards each statistics snapshot, unchanged, to the controller that owns [target].
        val controller = target as PerformanceStatisticsController
        PerformanceStatisticsController.a(controller, statistics)
    }
}
