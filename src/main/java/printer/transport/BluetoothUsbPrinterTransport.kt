/*
 * Sends a raw byte payload to a printer over Bluetooth RFCOMM or a USB bulk OUT endpoint, chosen
 * by the "connectionType" entry of a config map. The same class also wires a component graph of
 * memoized providers from the held context, and reads registrar names from the metadata of the
 * MlKitComponentDiscoveryService entry. Every path reads the single context field. buildComponent
 * rejects a null context with IllegalStateException, while the other methods dereference it with
 * !!, so it must be set before any call.
 */
package printer.transport

import A.J_2
import A.b1_2
import A.k_2

import A2.P_2

import S0.d
import S0.f_2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.BaseBundle
import android.util.Log

import com.google.mlkit.common.internal.MlKitComponentDiscoveryService

import dagger.internal.DoubleCheck

import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import n.k0_2

import u1.D8
import u1.q6

class BluetoothUsbPrinterTransport : o0.h_2 {

    /**
     * Stays null after the no-arg constructor; set by the two-argument constructor or assigned
     * directly by the caller.
     */
    @JvmField
    var context: Context? = null

    // O modo 3 guarda o contexto recebido; os demais usam o contexto da aplicação.
    constructor(context: Context?, mode: Int) {
        // For any mode other than 3, applicationContext is read through !!, so a null context
        // throws NullPointerException here.
        when (mode) {
            3 -> this.context = context
            else -> this.context = context!!.applicationContext
        }
    }

    constructor()

    /**
     * Hands this, the callback and the executor, plus the value 9, to A.a_2 as one task. The
     * executor has zero core threads and at most one worker, so queued tasks run one after
     * another. The idle worker ends after 15 seconds.
     */
    override fun a(callback: q6?) {
        val threadFactory = o0.a_2("EmojiCompatInitializer")
        val executor = ThreadPoolExecutor(
            0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque<Runnable>(), threadFactory,
        )
        executor.allowCoreThreadTimeOut(true)
        executor.execute(A.a_2(this, callback, executor, 9))
    }

    /**
     * P and R are assigned before they are read back as executorProvider and storeProvider, so
     * moving those assignments below the module construction would pass nulls. Each
     * DoubleCheck.provider wraps a factory so it creates its instance once, on first get, and
     * returns that same instance afterwards.
     */
    fun buildComponent(): d {
        val ctx = context
            ?: throw IllegalStateException("${Context::class.java.canonicalName} must be set")
        val component = d()
        component.P = DoubleCheck.provider(f_2.a)
        val contextInstance = T1.a_2(ctx)
        component.Q = contextInstance
        val firstFactory = T0.f_2(contextInstance, 0)
        component.R = DoubleCheck.provider(b1_2(contextInstance, firstFactory, 29, false))
        val secondFactory = T0.f_2(contextInstance, 1)
        // One memoized provider is passed in several argument positions, so all three modules and
        // component.S share a single instance.
        val sharedProvider = DoubleCheck.provider(J_2(26, secondFactory))
        component.S = sharedProvider
        val sixFactory = f2.a_2(6)
        val moduleProvider = P_2(contextInstance, sharedProvider, sixFactory, 25)
        val executorProvider = component.P
        val storeProvider = component.R
        val firstModule = k_2(executorProvider, storeProvider, moduleProvider, sharedProvider, sharedProvider)
        val secondModule = k0_2(
            contextInstance, storeProvider, sharedProvider, moduleProvider, executorProvider, sharedProvider,
        )
        val thirdModule = D1.e_2(executorProvider, sharedProvider, moduleProvider, sharedProvider, 10)
        component.T = DoubleCheck.provider(P_2(firstModule, secondModule, thirdModule, 23))
        return component
    }

    fun discoverComponentRegistrars(): ArrayList<D8> {
        val registrars = ArrayList<D8>()
        val ctx = context
        var metaData: BaseBundle? = null
        try {
            // Every failure branch below leaves metaData null, and the method then returns an
            // empty list rather than throwing.
            val packageManager = ctx!!.packageManager
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.")
            } else {
                // Without GET_META_DATA, serviceInfo.metaData would be null.
                val serviceInfo = packageManager.getServiceInfo(
                    ComponentName(ctx, MlKitComponentDiscoveryService::class.java), PackageManager.GET_META_DATA,
                )
                if (serviceInfo == null) {
                    Log.w(
                        "ComponentDiscovery",
                        "${MlKitComponentDiscoveryService::class.java} has no service info.",
                    )
                } else {
                    metaData = serviceInfo.metaData
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("ComponentDiscovery", "Application info not found.")
        }
        val names: List<String>
        if (metaData == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.")
            names = Collections.emptyList()
        } else {
            val found = ArrayList<String>()
            names = found
            // A key is kept only if its value equals the registrar marker string and it starts
            // with the prefix. substring(31) drops that 31-character prefix, so
            // "com.google.firebase.components:a.B" yields "a.B".
            for (key in metaData.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar" == metaData.get(key) &&
                    key.startsWith("com.google.firebase.components:")
                ) {
                    found.add(key.substring(31))
                }
            }
        }
        // Names keep the bundle's keySet iteration order, and each is wrapped as D8(4, name).
        for (name in names) {
            registrars.add(D8(4, name))
        }
        return registrars
    }

    /**
     * Returns false only when "connectionType" is absent or not a String. Any unsupported type,
     * and any failure in the senders, surfaces as an exception. Reaching true means the bytes were
     * handed to the transport without error.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun sendPrintData(config: Map<String, Any?>, bytes: ByteArray): Boolean {
        val connectionType = config["connectionType"] as? String ?: return false

        when (connectionType) {
            "bluetooth" -> sendViaBluetoothSpp(config, bytes)
            "usb" -> sendViaUsb(config, bytes)
            else -> throw IOException("Conexao nao suportada no Android: $connectionType")
        }
        return true
    }

    private fun sendViaUsb(config: Map<String, Any?>, bytes: ByteArray) {
        // A missing or non-String port becomes an empty string after trimming, and the empty check
        // below rejects it.
        val port = (config["communicationPort"] as? String)?.trim().orEmpty()
        if (port == "internal") {
            throw IOException(
                "Impressora interna indisponivel neste build. Use um flavor SmartPOS Stone (sunmi, positivo, gertec…).",
            )
        }
        if (port.isEmpty()) throw IOException("Porta USB/serial nao configurada.")

        val usbManager = context!!.getSystemService(Context.USB_SERVICE) as? UsbManager
            ?: throw IOException("USB indisponivel.")
        // An exact deviceName match wins. Only when none matches is the looser vendor/product or
        // substring lookup tried.
        val devices = usbManager.deviceList.values
        val usbDevice =
            devices.firstOrNull { it.deviceName == port }
                ?: devices.findUsbDeviceForPort(port)
                ?: throw IOException("Dispositivo USB nao encontrado: $port")

        if (!usbManager.hasPermission(usbDevice)) {
            throw IOException("Permissao USB necessaria para a impressora.")
        }
        val connection =
            usbManager.openDevice(usbDevice) ?: throw IOException("Falha ao abrir dispositivo USB.")
        try {
            // Interfaces are scanned in index order. Only the first one that has a bulk OUT
            // endpoint and can be claimed is used, and later interfaces are never tried once a
            // send starts. With force set to true, claimInterface may detach a kernel driver bound
            // to that interface.
            for (i in 0 until usbDevice.interfaceCount) {
                val usbInterface = usbDevice.getInterface(i)
                val epOut =
                    (0 until usbInterface.endpointCount).map { usbInterface.getEndpoint(it) }
                        .firstOrNull { it.type == UsbConstants.USB_ENDPOINT_XFER_BULK && it.direction == UsbConstants.USB_DIR_OUT }
                if (epOut != null && connection.claimInterface(usbInterface, true)) {
                    try {
                        var written = 0
                        while (written < bytes.size) {
                            // Each transfer is capped at the endpoint's max packet size and the
                            // 5000 ms timeout. For example, 150 bytes with a 64-byte packet size
                            // go out as 64, 64 and 22, assuming each call writes its whole chunk.
                            // The offset advances by the count actually sent.
                            val chunk = minOf(bytes.size - written, epOut.maxPacketSize)
                            val sent =
                                connection.bulkTransfer(epOut, bytes, written, chunk, 5000)
                            if (sent <= 0) throw IOException("Falha ao enviar dados via USB.")
                            written += sent
                        }
                    } finally {
                        // The interface is released before the outer finally closes the
                        // connection, both after success and after a failed transfer.
                        connection.releaseInterface(usbInterface)
                    }
                    return
                }
            }
            throw IOException("Endpoint USB de impressao nao encontrado.")
        } finally {
            connection.close()
        }
    }

    // Aceita "USB <vendorId>:<productId>" ou um trecho contendo o nome do dispositivo.
    private fun Collection<UsbDevice>.findUsbDeviceForPort(port: String): UsbDevice? {
        // Matches text like "USB 1208:514" in any case, with optional spaces. The numbers are
        // parsed as decimal vendorId and productId.
        val vidPidRegex = Regex("USB\\s*(\\d+)\\s*:\\s*(\\d+)", RegexOption.IGNORE_CASE)
        val m = vidPidRegex.find(port)
        if (m != null) {
            val vid = m.groupValues[1].toInt()
            val pid = m.groupValues[2].toInt()
            return firstOrNull { it.vendorId == vid && it.productId == pid }
        }
        // With no vendor:product pattern, the first device whose deviceName appears inside the
        // port text is chosen.
        return firstOrNull {
            port.contains(it.deviceName ?: "")
        }
    }

    private fun sendViaBluetoothSpp(config: Map<String, Any?>, bytes: ByteArray) {
        val addr =
            (config["bluetoothDeviceId"] as? String).orEmpty().trim()
        if (addr.isEmpty()) throw IOException("Dispositivo Bluetooth nao selecionado.")

        // Prefers the system BluetoothManager's adapter and falls back to the default adapter
        // before failing.
        val adapter =
            ((context!!.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter)
                ?: BluetoothAdapter.getDefaultAdapter()
                ?: throw IOException("Bluetooth indisponivel neste aparelho.")
        if (!adapter.isEnabled) throw IOException("Bluetooth desligado.")

        val remote = adapter.getRemoteDevice(addr)
        val sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        // Candidate UUIDs are the device's cached service UUIDs first, then the standard Serial
        // Port Profile UUID. distinct() drops the second copy when the device already advertises
        // it.
        val uuids = buildList {
            remote.uuids?.forEach { u -> add(u.uuid) }
            add(sppUuid)
        }.distinct()

        var socket: BluetoothSocket? = null
        // The first UUID whose socket connects ends the loop. A failed attempt closes its socket,
        // ignoring close errors, and resets it to null so the next UUID starts clean.
        for (uuid in uuids) {
            try {
                socket = remote.createRfcommSocketToServiceRecord(uuid)
                socket.connect()
                break
            } catch (_: IOException) {
                try {
                    socket?.close()
                } catch (_: IOException) {
                }
                socket = null
            }
        }
        if (socket == null) {
            // Último recurso: canal RFCOMM 1 via reflexão.
            try {
                socket =
                    remote.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                        .invoke(remote, 1) as? BluetoothSocket
                socket?.connect()
            } catch (_: Exception) {
                try {
                    socket?.close()
                } catch (_: IOException) {
                }
                socket = null
            }
        }
        if (socket == null) throw IOException("Nao foi possivel conectar a impressora Bluetooth.")

        // use closes the socket even if writing throws. The 350 ms sleep keeps it open after the
        // flush before that close.
        socket.use {
            val out = it.outputStream
            out.write(bytes)
            out.flush()
            Thread.sleep(350)
        }
    }
}
