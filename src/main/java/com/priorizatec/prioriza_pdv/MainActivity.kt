/*
 * Connects the Flutter UI to native point-of-sale features through method channels. When the
 * engine is configured, one channel is registered for each name in CHANNELS, each handled by a
 * PosMethodHandler built from the activity and that name's list position. A separate print channel
 * is handled inline. Print jobs run on a new thread, and their answer is posted back through
 * MainThreadHelper's handler. While fullscreenRequested is true, hideSystemUi is reapplied each
 * time the window regains focus. checkBluetoothPermission chooses the permission to check by SDK
 * level.
 */
package com.priorizatec.prioriza_pdv

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import app.camera.core.MainThreadHelper
import app.pos.PosMethodHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import printer.transport.BluetoothUsbPrinterTransport

class MainActivity : FlutterActivity() {

    /** Set by the fullscreen channel; while true, regaining focus hides the bars again. */
    var fullscreenRequested = false

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The list position is passed as the handler variant, so reordering CHANNELS changes which
        // handler logic each channel name gets.
        CHANNELS.forEachIndexed { variant, name ->
            MethodChannel(messenger, name).setMethodCallHandler(PosMethodHandler(this, variant))
        }
        // Only sendPrintData is served on this channel; any other method name is answered with
        // notImplemented.
        MethodChannel(messenger, PRINT_CHANNEL).setMethodCallHandler { call, result ->
            if (call.method != "sendPrintData") {
                result.notImplemented()
                return@setMethodCallHandler
            }
            // A missing config becomes an empty map and missing bytes an empty array, so the
            // transport is still called and decides what to answer.
            val config = call.argument<Map<String, Any?>>("config").orEmpty()
            val bytes = call.argument<ByteArray>("bytes") ?: ByteArray(0)
            // A impressão bloqueia (USB/Bluetooth); a resposta volta na thread principal.
            Thread {
                // MainThreadHelperTest shows this handler is bound to the main looper, so the
                // posted replies run on the main thread.
                val main = MainThreadHelper.getMainHandler()
                try {
                    val sent = BluetoothUsbPrinterTransport(this, 3).sendPrintData(config, bytes)
                    main.post { result.success(sent) }
                } catch (e: Exception) {
                    // Exceptions thrown by the transport reach Dart as a PRINT_ERROR whose message
                    // is the exception text, for example "Bluetooth desligado.".
                    main.post { result.error("PRINT_ERROR", e.message, null) }
                }
            }.start()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This only ever hides the bars, never shows them, so bars that reappeared while
        // fullscreen is requested are hidden again on refocus.
        if (hasFocus && fullscreenRequested) hideSystemUi()
    }

    /** Mantém a tela ligada e esconde as barras de status e de navegação. */
    fun hideSystemUi() {
        // The keep-screen-on flag is added on every call and is not removed here.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // From API 30 the insets controller is used; if it is null, the safe calls skip hiding
        // entirely, although the keep-screen-on flag is still added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
            window.insetsController?.hide(WindowInsets.Type.navigationBars())
        } else {
            // IMMERSIVE_STICKY lets the user swipe the bars in temporarily, after which they hide
            // again on their own.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /** True when the Bluetooth permission is granted; otherwise asks for it when a code is given. */
    fun checkBluetoothPermission(requestCode: Int?): Boolean {
        // BLUETOOTH_CONNECT is a runtime permission from API 31 on; before that, the install-time
        // BLUETOOTH permission is checked instead.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Manifest.permission.BLUETOOTH_CONNECT
        } else {
            Manifest.permission.BLUETOOTH
        }
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return true
        // A null code only checks. With a code, the system dialog is started and its outcome
        // arrives later in onRequestPermissionsResult, but this call still returns false.
        if (requestCode != null) requestPermissions(arrayOf(permission), requestCode)
        return false
    }

    /**
     * JvmStatic lets Java code call getInternalPrinterInfo as a static method of MainActivity.
     */
    companion object {
        /** Channel names, indexed by PosMethodHandler variant. */
        val CHANNELS = listOf("pos/payments", "pos/hardware", "pos/usb", "pos/fullscreen")
        const val PRINT_CHANNEL = "pos/printer"

        /** Este build não tem impressora embutida. */
        @JvmStatic
        fun getInternalPrinterInfo(): Map<String, String>? = null
    }
}
