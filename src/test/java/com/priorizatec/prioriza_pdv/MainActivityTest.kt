/*
 * Starts a real MainActivity under Robolectric before each test and drives its channels through
 * the call helper as the Dart side would. It then checks the reply together with side effects: the
 * "config" shared preferences, window flags and insets, lock task state, and the shadowed USB and
 * Bluetooth services. Channel names come from CHANNELS, indexed by PosMethodHandler's variant
 * constants, so they follow the same order the activity registers. The tests cover fullscreen,
 * terminal registration, SiTef and print settings, printer discovery, and the answers of the
 * payment methods in this build.
 */
package com.priorizatec.prioriza_pdv

import android.Manifest
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Looper
import android.provider.Settings
import android.view.WindowInsets
import android.view.WindowManager
import app.pos.PosMethodHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private val payments = MainActivity.CHANNELS[PosMethodHandler.V_PAYMENTS]
    private val hardware = MainActivity.CHANNELS[PosMethodHandler.V_HARDWARE]
    private val usb = MainActivity.CHANNELS[PosMethodHandler.V_USB]
    /**
     * Index 3 is the fullscreen channel's position in CHANNELS.
     */
    private val fullscreen = MainActivity.CHANNELS[3]

    @Before
    fun start() {
        // setup() drives the activity through create, start and resume, so configureFlutterEngine
        // has registered every channel before each test.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * This is the preferences file the hardware channel writes and reads, so tests seed and
     * inspect values through it.
     */
    private val prefs get() = activity.getSharedPreferences("config", Context.MODE_PRIVATE)

    /**
     * The infix and binds tighter than !=, so this masks the flag first and then compares the
     * result with zero.
     */
    private fun keepsScreenOn() =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    private fun barsVisible(): Boolean {
        // Idling the main looper first lets queued window changes apply before the insets are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.window.decorView.rootWindowInsets.isVisible(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
    }

    /**
     * cnpj is always sent padded as " 12 "; writesSitefConfig expects "12" to be stored, so it is
     * trimmed.
     */
    private fun writeSitef(empresa: String, endereco: String) =
        activity.call(hardware, "writeSitefConfig", mapOf("empresa" to empresa, "endereco" to endereco, "cnpj" to " 12 "))

    @Test
    fun startRegistersEveryChannel() {
        // One method per channel that succeeds with an empty map. The loop checks that each
        // channel answers without error and that an unknown method name gets notImplemented.
        val known = mapOf(
            payments to "cancel",
            hardware to "readPrintConfig",
            usb to "hasBuiltInPrinter",
            fullscreen to "exit",
            MainActivity.PRINT_CHANNEL to "sendPrintData",
        )
        for ((channel, method) in known) {
            val reply = activity.call(channel, method, emptyMap<String, Any>())
            assertTrue(channel, reply.answered && !reply.notImplemented && reply.errorCode == null)
            assertTrue(channel, activity.call(channel, "unknown").notImplemented)
        }
    }

    @Test
    fun fullscreenPinsAndUnpins() {
        val am = activity.getSystemService(ActivityManager::class.java)!!
        // enter answers true, sets fullscreenRequested, keeps the screen on, hides both bars and
        // locks the task.
        assertEquals(true, activity.call(fullscreen, "enter").value)
        assertTrue(activity.fullscreenRequested && keepsScreenOn() && !barsVisible())
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.lockTaskModeState)

        // exit reverses all four effects.
        assertEquals(true, activity.call(fullscreen, "exit").value)
        assertFalse(activity.fullscreenRequested || keepsScreenOn())
        assertTrue(barsVisible())
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.lockTaskModeState)
        activity.onWindowFocusChanged(true)
        // Because fullscreenRequested is now false, regaining focus leaves the bars visible.
        assertTrue(barsVisible())

        // Already pinned: lock task is not started again.
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED)
        assertEquals(true, activity.call(fullscreen, "enter").value)
        // The state stays PINNED rather than becoming LOCKED.
        assertEquals(ActivityManager.LOCK_TASK_MODE_PINNED, am.lockTaskModeState)

        // Regaining focus while fullscreen is requested hides the bars again.
        activity.window.insetsController!!.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activity.onWindowFocusChanged(true)
        // The flag and the bars both come back because hideSystemUi reapplies both.
        assertTrue(keepsScreenOn() && !barsVisible())
    }

    @Test
    fun readsTerminalRegistration() {
        // The padded manufacturer is read back as "Acme", so values are trimmed. A serial of
        // "unknown" with no ANDROID_ID gives an empty serial.
        ShadowBuild.setManufacturer(" Acme ")
        ShadowBuild.setBrand("AcmeBrand")
        ShadowBuild.setModel("P2")
        ShadowBuild.setSerial("unknown")
        val resolver = activity.contentResolver
        fun read() = activity.call(hardware, "readTerminalRegistration").value as Map<*, *>

        var info = read()
        assertEquals(listOf("Acme", "AcmeBrand", "P2", "", "STANDARD"),
            listOf("manufacturer", "brand", "hardware_model", "serial", "acquirer").map { info[it] })
        // There is no codigo_sitef until a SiTef configuration has been written.
        assertNull(info["codigo_sitef"])

        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, " a1b2 ")
        // When the build serial is "unknown", the trimmed ANDROID_ID is used as the serial.
        assertEquals("a1b2", read()["serial"])
        ShadowBuild.setSerial("SN123")
        writeSitef("123", "binpos.softwareexpress.com.br:443")
        info = read()
        // A real build serial takes precedence over ANDROID_ID.
        assertEquals("SN123", info["serial"])
        assertEquals("00000123", info["codigo_sitef"])
    }

    @Test
    fun writesSitefConfig() {
        // Codes shorter than 8 digits are left-padded with zeros ("123" becomes "00000123"), and
        // longer numeric codes keep their last 8 digits. A non-numeric code keeps its first 8
        // characters. The host picks one flag: "binpos" gives bin and "caixapos" gives caixa after
        // trimming, while a capitalised "Binpos" falls to sicredi.
        val cases = listOf(
            Triple("123", "binpos.softwareexpress.com.br:443", "00000123" to "bin"),
            Triple("1234567890", " caixapos.softwareexpress.com.br:443 ", "34567890" to "caixa"),
            Triple("LOJA-CENTRO-1", "Binpos.softwareexpress.com.br:443", "LOJA-CEN" to "sicredi"),
        )
        for ((empresa, endereco, expected) in cases) {
            assertEquals(true, writeSitef(empresa, endereco).value)
            assertEquals(expected.first, prefs.getString("codigoSitef", null))
            assertEquals(endereco.trim(), prefs.getString("enderecoSitef", null))
            assertEquals("12", prefs.getString("cnpjEmpresa", null))
            // Exactly one flag is true after each write, so each write clears the flag set by the
            // previous case.
            assertEquals(listOf(expected.second), listOf("bin", "caixa", "sicredi").filter { prefs.getBoolean(it, false) })
        }
        // A blank code or a blank address is rejected with INVALID_ARGS, and the stored code from
        // the last good write is kept.
        assertEquals("INVALID_ARGS", writeSitef(" ", "host:443").errorCode)
        assertEquals("INVALID_ARGS", writeSitef("999", " ").errorCode)
        assertEquals("LOJA-CEN", prefs.getString("codigoSitef", null))
    }

    @Test
    fun readsPrintConfig() {
        val keys = listOf("imprimirLocal", "imprimirPedidoResumido", "imprimirNFC", "imprimirItemComanda")
        fun read() = (activity.call(hardware, "readPrintConfig").value as Map<*, *>).let { m -> keys.map { m[it] } }
        // These are the defaults when nothing has been stored.
        assertEquals(listOf(true, false, false, true), read())
        // i % 3 != 0 stores false, true, true, false for indices 0 to 3, and that is read back in
        // place of the defaults.
        prefs.edit().apply { keys.forEachIndexed { i, key -> putBoolean(key, i % 3 != 0) } }.commit()
        assertEquals(listOf(false, true, true, false), read())
    }

    @Test
    fun discoversPrinters() {
        assertEquals(false, activity.call(usb, "hasBuiltInPrinter").value)
        val usbManager = shadowOf(activity.getSystemService(UsbManager::class.java))
        // Devices are added out of order and without permission, yet both are listed, sorted by
        // id.
        for (name in listOf("/dev/bus/usb/001/003", "/dev/bus/usb/001/002")) {
            usbManager.addOrUpdateUsbDevice(usbDevice(name, 1155, 22304), false)
        }
        val usbList = activity.call(usb, "listUsbDevices").value as List<*>
        assertEquals(listOf("/dev/bus/usb/001/002", "/dev/bus/usb/001/003"), usbList.map { (it as Map<*, *>)["id"] })
        assertEquals("usb", (usbList[0] as Map<*, *>)["kind"])

        // Without BLUETOOTH_CONNECT granted, listing fails with a BLUETOOTH_PERMISSION error
        // instead of returning a list.
        assertEquals("BLUETOOTH_PERMISSION", activity.call(usb, "listBluetoothPaired").errorCode)
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        adapter.setBondedDevices(
            listOf("00:11:22:33:44:01" to "Zeta", "00:11:22:33:44:02" to "Alpha", "00:11:22:33:44:03" to " ")
                .map { (address, name) -> ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) } }
                .toSet(),
        )
        adapter.setEnabled(false)
        // A disabled adapter gives an empty list, not an error.
        assertEquals(emptyList<Any>(), activity.call(usb, "listBluetoothPaired").value)
        adapter.setEnabled(true)
        val paired = activity.call(usb, "listBluetoothPaired").value as List<*>
        // A blank name is replaced by the address. Sorting by name puts "00:11:22:33:44:03" before
        // "Alpha" and "Zeta", since digits sort before letters.
        assertEquals(
            listOf("00:11:22:33:44:03" to "00:11:22:33:44:03", "00:11:22:33:44:02" to "Alpha", "00:11:22:33:44:01" to "Zeta"),
            paired.map { (it as Map<*, *>)["id"] to it["name"] },
        )
    }

    @Test
    fun paymentsAnswerAsThisBuildHasNoSdk() {
        for (method in listOf("pagseguroPay", "cieloPay", "destaxaPay")) {
            // Each of these payment methods succeeds with MANUAL_FALLBACK and a transactionId
            // starting with "native-stub-".
            val reply = activity.call(payments, method, mapOf("amount" to 100)).value as Map<*, *>
            assertEquals("MANUAL_FALLBACK", reply["status"])
            assertTrue((reply["transactionId"] as String).startsWith("native-stub-"))
        }
        val errors = mapOf(
            "sicrediCancel" to "m-SiTef indisponível neste build",
            "veroCancel" to "Vero indisponível neste build",
            "destaxaCancel" to "Destaxa indisponível neste build",
            "destaxaReprintReceipt" to "Destaxa indisponível neste build",
            "stoneCancel" to "Stone indisponível neste build",
            "cieloCancel" to "Cielo indisponível neste build",
            "pagbankCancel" to "PagBank indisponível neste build",
        )
        // Cancel and reprint methods report failure inside a successful reply map, not as a
        // channel error.
        for ((method, message) in errors) {
            assertEquals(mapOf("status" to "ERROR", "message" to message), activity.call(payments, method).value)
        }
        assertEquals(mapOf("status" to "EMPTY"), activity.call(payments, "cieloGetPendingReturn").value)
        assertEquals(false, activity.call(payments, "destaxaSendDynamicField", "field").value)
        // cancel answers success with null, which differs from boletoPay being not implemented.
        assertTrue(activity.call(payments, "cancel").let { it.answered && it.value == null && !it.notImplemented })
        assertTrue(activity.call(payments, "boletoPay").notImplemented)
    }
}
