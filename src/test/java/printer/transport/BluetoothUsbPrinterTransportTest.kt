/*
 * Tests BluetoothUsbPrinterTransport both through the activity's print channel and by calling it
 * directly. Print tests send the same 130-byte buffer with a config map and check the reply or
 * error text. The direct tests cover loading on a background thread, the graph built by
 * buildComponent, and registrar discovery from the manifest, each with and without a context.
 */
package printer.transport

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.hardware.usb.UsbManager
import com.priorizatec.prioriza_pdv.MainActivity
import com.priorizatec.prioriza_pdv.call
import com.priorizatec.prioriza_pdv.usbDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import u1.q6
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BluetoothUsbPrinterTransportTest {
    private lateinit var activity: MainActivity
    /**
     * The bytes are 0 to 129, which is more than one 64-byte packet of the endpoint usbDevice
     * builds: two full packets plus 2 bytes.
     */
    private val data = ByteArray(130) { it.toByte() }

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun print(vararg config: Pair<String, Any?>) =
        activity.call(MainActivity.PRINT_CHANNEL, "sendPrintData", mapOf("config" to mapOf(*config), "bytes" to data))

    private fun usbError(port: String) = print("connectionType" to "usb", "communicationPort" to port).errorMessage

    @Test
    fun printsOverUsb() {
        val usb = shadowOf(activity.getSystemService(UsbManager::class.java))
        val device = usbDevice("/dev/bus/usb/001/002", 1155, 22304)
        usb.addOrUpdateUsbDevice(device, true)
        // Robolectric's connection is made inside the transport, so only the answer is read back.
        for (port in listOf("/dev/bus/usb/001/002", "USB 1155:22304", " usb1155 : 22304 ")) {
            assertEquals(port, true, print("connectionType" to "usb", "communicationPort" to port).value)
        }
        // The port is trimmed before matching. "internal" reports the built-in printer as
        // unavailable, a blank port reports no port configured, and an unmatched vendor:product is
        // echoed in the error.
        assertEquals("Impressora interna indisponivel neste build. Use um flavor SmartPOS Stone (sunmi, positivo, gertec…).", usbError(" internal "))
        assertEquals("Porta USB/serial nao configurada.", usbError("  "))
        assertEquals("Dispositivo USB nao encontrado: USB 1155:1", usbError("USB 1155:1"))
        usb.addOrUpdateUsbDevice(device, false)
        // Without USB permission, the transport throws and MainActivity turns that into
        // PRINT_ERROR with the transport's message.
        val reply = print("connectionType" to "usb", "communicationPort" to "/dev/bus/usb/001/002")
        assertEquals("PRINT_ERROR" to "Permissao USB necessaria para a impressora.", reply.errorCode to reply.errorMessage)
    }

    @Test
    fun printsOverBluetooth() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val address = "00:11:22:33:44:55"
        shadowOf(adapter).setEnabled(false)
        assertEquals("Bluetooth desligado.", print("connectionType" to "bluetooth", "bluetoothDeviceId" to address).errorMessage)
        shadowOf(adapter).setEnabled(true)
        assertEquals("Dispositivo Bluetooth nao selecionado.", print("connectionType" to "bluetooth").errorMessage)
        // The device id is trimmed before use.
        assertEquals(true, print("connectionType" to "bluetooth", "bluetoothDeviceId" to " $address ").value)
        val socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(UUID.randomUUID())
        // The written bytes are read back through the shadow socket for the same address, and all
        // 130 arrive in order.
        assertArrayEquals(data, shadowOf(socket).outputStreamSink.readNBytes(data.size))

        // Without a connectionType, the answer is false rather than an error; an unsupported type
        // is reported by name.
        assertEquals(false, print("communicationPort" to "x").value)
        assertEquals("Conexao nao suportada no Android: serial", print("connectionType" to "serial").errorMessage)
    }

    @Test
    fun loadsComponentOnItsOwnThread() {
        val reports = LinkedBlockingQueue<Pair<Thread, Any?>>()
        val callback = object : q6() {
            // Each report records the thread it ran on, so the test can check where loading
            // happened.
            override fun a(loaded: Any?) = reports.put(Thread.currentThread() to loaded)
            override fun b(failure: Throwable?) = reports.put(Thread.currentThread() to failure)
        }
        for (transport in listOf(BluetoothUsbPrinterTransport(activity, 3), BluetoothUsbPrinterTransport())) {
            transport.a(callback)
            val (thread, report) = reports.poll(5, TimeUnit.SECONDS)!!
            // Loading runs on a thread named EmojiCompatInitializer. Without a context, the report
            // is an IllegalStateException failure; with one, it is a loaded value of the expected
            // class.
            assertEquals("EmojiCompatInitializer", thread.name)
            assertTrue(report.toString(), if (transport.context == null) report is IllegalStateException else report is S0.d)
            // The executor is shut down, so its thread ends long before the 15 s idle timeout.
            thread.join(5_000)
            assertFalse(thread.isAlive)
        }
    }

    @Test
    fun buildsComponentGraph() {
        val component = BluetoothUsbPrinterTransport(activity, 3).buildComponent()
        // Q gives back the activity, P returns the same instance on every get, and T's list is
        // built once and reused.
        assertSame(activity, component.Q.get())
        assertSame(component.P.get(), component.P.get())
        val modules = component.T.get() as List<*>
        assertSame(modules, component.T.get())
        val (first, second, third) = modules.map { it as List<*> }
        val shared = component.S.get()
        // One shared value from S fills six slots across the three module lists.
        for (value in listOf(first[3], first[4], second[2], second[5], third[1], third[3])) assertSame(shared, value)
        assertSame(component.P.get(), first[0])
        assertSame(component.R.get(), first[1])
        assertEquals(listOf(activity, shared, listOf<Any>()), first[2])
        // Without a context, the graph cannot be built.
        assertThrows(IllegalStateException::class.java) { BluetoothUsbPrinterTransport().buildComponent() }
    }

    @Test
    fun discoversRegistrarsFromTheManifest() {
        val registrars = BluetoothUsbPrinterTransport(activity, 0).discoverComponentRegistrars()
        // The manifest yields exactly one registrar, of kind 4. Without a context, discovery
        // throws NullPointerException.
        assertEquals(listOf(4 to "com.google.mlkit.common.internal.CommonComponentRegistrar"), registrars.map { it.kind to it.name })
        assertThrows(NullPointerException::class.java) { BluetoothUsbPrinterTransport().discoverComponentRegistrars() }
    }
}
