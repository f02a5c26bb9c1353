package com.priorizatec.prioriza_pdv

import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.IUsbSerialReader
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

/** The one answer a channel call gets, as the Dart side sees it. */
class Reply : MethodChannel.Result {
    /**
     * Any of the three answers sets this, so the wait loop stops on success, error or
     * notImplemented alike.
     */
    var answered = false
    var value: Any? = null
    var errorCode: String? = null
    var errorMessage: String? = null
    var notImplemented = false

    override fun success(result: Any?) {
        answered = true
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        answered = true
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }

    override fun notImplemented() {
        answered = true
        notImplemented = true
    }
}

/** Calls a method on one of the activity's channels as the Dart side does, and waits for the answer. */
fun MainActivity.call(channel: String, method: String, arguments: Any? = null): Reply {
    val reply = Reply()
    flutterEngine.dartExecutor.binaryMessenger.send(channel, MethodCall(method, arguments), reply)
    // This waits at most 10 seconds. On timeout the reply comes back with answered still false.
    val deadline = System.currentTimeMillis() + 10_000
    while (!reply.answered && System.currentTimeMillis() < deadline) {
        Thread.sleep(5)
        // Idling the main looper runs replies posted from background threads, such as the print
        // channel's.
        shadowOf(Looper.getMainLooper()).idle()
    }
    return reply
}

/** A USB printer with one interface whose bulk OUT endpoint takes 64-byte packets. */
fun usbDevice(name: String, vendorId: Int, productId: Int): UsbDevice {
    // This is endpoint 1 with the OUT direction bit: bulk transfer, a 64-byte max packet and
    // interval 0.
    val bulkOut = UsbEndpoint(UsbConstants.USB_DIR_OUT or 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)
    val printer = UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2).apply { setEndpoints(arrayOf(bulkOut)) }
    val configuration = UsbConfiguration(1, "default", 0, 50).apply { setInterfaces(arrayOf(printer)) }
    // The name given here is what listUsbDevices reports as id.
    return UsbDevice.Builder(
        name, vendorId, productId, 0, 0, 0, "Acme", "Printer", "1.0", arrayOf(configuration), "SN1",
        false, false, false, false, false,
    ).build(IUsbSerialReader.Default())
}
