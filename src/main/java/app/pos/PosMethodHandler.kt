/*
 * Answers Flutter method-channel calls, with the constructor's variant choosing one of four call
 * groups: stub payment replies, terminal identity and stored configuration, printer device
 * listing, or kiosk fullscreen. onMethodCall routes by variant, then each group routes by
 * call.method and answers once through the Result, using notImplemented for unknown names. The
 * hardware group shares the private "config" SharedPreferences file, so keys written by
 * writeSitefConfig are read back by readTerminalRegistration. Fullscreen state lives on the
 * activity through its fullscreenRequested flag, hideSystemUi and the lock task calls.
 */
package app.pos

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import com.priorizatec.prioriza_pdv.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Handler de method channel; `variant` escolhe o grupo de métodos atendido por esta instância.
 */
class PosMethodHandler(
    private val activity: MainActivity,
    private val variant: Int,
) : MethodChannel.MethodCallHandler {

    /**
     * Any variant other than the three companion constants, including negative or larger values,
     * falls through to the fullscreen group, so one instance serves only one group.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (variant) {
            V_PAYMENTS -> handlePayments(call, result)
            V_HARDWARE -> handleHardware(call, result)
            V_USB -> handleUsb(call, result)
            else -> handleFullscreen(call, result)
        }
    }

    /** Modo quiosque em tela cheia, com entrada e saída do lock task. */
    private fun handleFullscreen(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "enter" -> {
                // The flag is set before the lock task attempt, so the request stays recorded even
                // when pinning throws.
                activity.fullscreenRequested = true
                activity.hideSystemUi()
                // pinned is true both when lock task is started here and when any lock task mode
                // is already active. It is false only when the platform throws SecurityException,
                // and the system UI stays hidden in that case too.
                val pinned = try {
                    val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    if (am.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_NONE) {
                        activity.startLockTask()
                        true
                    } else {
                        true
                    }
                } catch (_: SecurityException) {
                    false
                }
                result.success(pinned)
            }
            "exit" -> {
                activity.fullscreenRequested = false
                // Exit undoes keep-screen-on as well as the bars.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    activity.window.insetsController?.show(android.view.WindowInsets.Type.statusBars())
                    activity.window.insetsController?.show(android.view.WindowInsets.Type.navigationBars())
                    // Mostra a barra de navegação de novo depois que a decor view for atualizada.
                    val reshowNav = Runnable {
                        runCatching {
                            activity.window.insetsController?.show(
                                android.view.WindowInsets.Type.navigationBars()
                            )
                        }
                    }
                    activity.window.decorView.post(reshowNav)
                } else {
                    // Before Android R the deprecated visibility flags are the only way to restore
                    // the bars, and the same post-and-retry step follows.
                    @Suppress("DEPRECATION")
                    activity.window.decorView.systemUiVisibility =
                        android.view.View.SYSTEM_UI_FLAG_VISIBLE
                    val reshowNav = Runnable {
                        runCatching {
                            @Suppress("DEPRECATION")
                            activity.window.decorView.systemUiVisibility =
                                android.view.View.SYSTEM_UI_FLAG_VISIBLE
                        }
                    }
                    activity.window.decorView.post(reshowNav)
                }
                // stopLockTask is called only while a lock task mode is active. A
                // SecurityException is swallowed and the call still reports true.
                try {
                    val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    if (am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE) {
                        activity.stopLockTask()
                    }
                } catch (_: SecurityException) {
                    // best-effort unpin
                }
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    /** Identidade do terminal e configuração de SiTef e impressão. */
    private fun handleHardware(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "readTerminalRegistration" -> {
                // An empty stored code becomes null in the reply through ifEmpty.
                val prefs = activity.applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                val codigo = prefs.getString("codigoSitef", "")?.trim().orEmpty()
                val fabricante = Build.MANUFACTURER.orEmpty().trim()
                val modelo = Build.MODEL.orEmpty().trim()
                val marca = Build.BRAND.orEmpty().trim()
                // A LinkedHashSet keeps insertion order and drops duplicates, so a readable
                // hardware serial always wins over ANDROID_ID, and ANDROID_ID is used only as the
                // fallback.
                val seriais = LinkedHashSet<String>()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // getSerial throws SecurityException without the phone-state permission,
                        // which leaves the set to ANDROID_ID.
                        val serial = Build.getSerial()
                        // Blank values and the literal "unknown" placeholder are rejected, so they
                        // never become the serial.
                        if (!serial.isNullOrBlank() && serial != "unknown") seriais.add(serial.trim())
                    } catch (_: SecurityException) {
                        // módulo sem permissão de telefone — vai cair no ANDROID_ID.
                    }
                } else {
                    @Suppress("DEPRECATION")
                    val serial = Build.SERIAL
                    if (!serial.isNullOrBlank() && serial != "unknown") seriais.add(serial.trim())
                }
                val androidId = Settings.Secure.getString(
                    activity.applicationContext.contentResolver,
                    Settings.Secure.ANDROID_ID,
                )?.trim().orEmpty()
                // When no hardware serial was added and ANDROID_ID is also empty, "serial" is sent
                // as an empty string.
                if (androidId.isNotEmpty()) seriais.add(androidId)
                // acquirer is a fixed value, and codigo_sitef is null when nothing was stored.
                result.success(
                    mapOf(
                        "manufacturer" to fabricante,
                        "brand" to marca,
                        "hardware_model" to modelo,
                        "serial" to seriais.firstOrNull().orEmpty(),
                        "acquirer" to "STANDARD",
                        "codigo_sitef" to codigo.ifEmpty { null },
                    ),
                )
            }
            "writeSitefConfig" -> {
                // Missing arguments become empty strings and fail the check below, while cnpj may
                // stay null and is stored as an empty string.
                val empresa = call.argument<String>("empresa").orEmpty().trim()
                val endereco = call.argument<String>("endereco").orEmpty().trim()
                val cnpj = call.argument<String>("cnpj")?.trim()
                if (empresa.isEmpty() || endereco.isEmpty()) {
                    result.error("INVALID_ARGS", "empresa e endereco SiTef obrigatórios", null)
                    return
                }
                val prefs = activity.applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                // Código numérico: completado com zeros à esquerda e limitado aos 8 últimos dígitos;
                // com outros caracteres: os 8 primeiros.
                val codigoSitef = when {
                    empresa.isEmpty() -> ""
                    // For example, "123" becomes "00000123" and "1234567890" becomes "34567890",
                    // while "AB12CDEFGH" goes to the else branch and becomes "AB12CDEF".
                    empresa.all { it.isDigit() } -> empresa.padStart(8, '0').takeLast(8)
                    else -> empresa.take(8)
                }
                // The inner apply is Kotlin's scope function on the Editor. It first clears all
                // three flags, then sets exactly one, and the final apply() commits everything in
                // one asynchronous write.
                prefs.edit()
                    .putString("codigoSitef", codigoSitef)
                    .putString("enderecoSitef", endereco.trim())
                    .putString("cnpjEmpresa", cnpj?.trim() ?: "")
                    .apply {
                        putBoolean("bin", false)
                        putBoolean("sicredi", false)
                        putBoolean("caixa", false)
                        // The address is compared as an exact, case-sensitive string. Any other
                        // address, including a different port or letter case, sets the third flag.
                        if (endereco.trim() == "binpos.softwareexpress.com.br:443") {
                            putBoolean("bin", true)
                        } else if (endereco.trim() == "caixapos.softwareexpress.com.br:443") {
                            putBoolean("caixa", true)
                        } else {
                            putBoolean("sicredi", true)
                        }
                    }
                    .apply()
                result.success(true)
            }
            "readPrintConfig" -> {
                val prefs = activity.applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                // Missing keys fall back to the defaults given here, so a fresh install prints
                // locally and per item, but not the summary or NFC.
                result.success(
                    mapOf(
                        "imprimirLocal" to prefs.getBoolean("imprimirLocal", true),
                        "imprimirPedidoResumido" to prefs.getBoolean("imprimirPedidoResumido", false),
                        "imprimirNFC" to prefs.getBoolean("imprimirNFC", false),
                        "imprimirItemComanda" to prefs.getBoolean("imprimirItemComanda", true),
                    ),
                )
            }
            else -> result.notImplemented()
        }
    }

    /** Impressora embutida e dispositivos USB/Bluetooth disponíveis para seleção de impressora. */
    private fun handleUsb(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "hasBuiltInPrinter" -> result.success(
                MainActivity.getInternalPrinterInfo() != null
            )
            "listUsbDevices" -> {
                // When getInternalPrinterInfo returns non-null, only that entry is returned and
                // USB devices are not listed.
                val internal = MainActivity.getInternalPrinterInfo()
                if (internal != null) {
                    result.success(listOf(internal))
                    return
                }
                val devices = mutableListOf<Any>()
                // The safe cast means a missing USB service yields an empty list rather than an
                // error.
                val um = activity.getSystemService(Context.USB_SERVICE) as? UsbManager
                um?.deviceList?.values?.forEach { d ->
                    val serial = d.deviceName?.trim().orEmpty()
                    // For a device with a blank deviceName, vendorId 1234 and productId 5, the id
                    // is "USB 1234:5".
                    val id = if (serial.isNotEmpty()) serial else "USB ${d.vendorId}:${d.productId}"
                    devices.add(
                        mapOf(
                            "id" to id,
                            "name" to id,
                            "kind" to "usb",
                        ),
                    )
                }
                // distinctBy keeps the first entry for each id, and the result is sorted by id as
                // plain strings.
                result.success(devices.distinctBy { (it as Map<*, *>)["id"] }.sortedBy { (it as Map<*, *>)["id"] as String })
            }
            "listBluetoothPaired" -> {
                // A denied permission returns an error, not an empty list, so the caller can tell
                // the two cases apart.
                if (!activity.checkBluetoothPermission(null)) {
                    result.error(
                        "BLUETOOTH_PERMISSION",
                        "Permissão Bluetooth necessária para listar dispositivos pareados.",
                        null,
                    )
                    return
                }
                val devices = mutableListOf<Any>()
                val bm = activity.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
                // The deprecated default adapter is used only when the manager or its adapter is
                // unavailable.
                val adapter = bm?.adapter ?: BluetoothAdapter.getDefaultAdapter()
                // A null or disabled adapter returns an empty list as a success.
                if (adapter?.isEnabled == true) {
                    adapter.bondedDevices.forEach { d ->
                        val name = d.name?.trim().orEmpty()
                        val addr = d.address?.trim().orEmpty()
                        val label = if (name.isNotEmpty()) name else addr
                        // Devices without an address are skipped, because the address is the id.
                        // The label falls back to that address when the name is blank.
                        if (addr.isEmpty()) return@forEach
                        devices.add(
                            mapOf(
                                "id" to addr,
                                "name" to label,
                                "kind" to "bluetooth",
                            ),
                        )
                    }
                }
                // Sorting uses the label, so unnamed devices sort by their address.
                result.success(devices.sortedBy { (it as Map<*, *>)["name"] as String })
            }
            else -> result.notImplemented()
        }
    }

    /** Stubs dos SDKs de pagamento, indisponíveis neste build. */
    private fun handlePayments(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "pagseguroPay", "veroPay", "redePay", "sicrediPay", "picpayPay", "stonePay", "cieloPay" -> {
                // The id comes from the wall clock in milliseconds, so it is built on the native
                // side, and the MANUAL_FALLBACK status tells the caller that no SDK ran.
                val txId = "native-stub-${System.currentTimeMillis()}"
                result.success(
                    mapOf(
                        "status" to "MANUAL_FALLBACK",
                        "transactionId" to txId,
                        "message" to "SDK ${call.method} — integrar AAR legado",
                    ),
                )
            }
            "sicrediReprintReceipt", "sicrediReprintByNsu", "sicrediCancel", "sicrediAdminMenu" ->
                result.success(
                    mapOf(
                        "status" to "ERROR",
                        "message" to "m-SiTef indisponível neste build",
                    ),
                )
            "veroQueryLastTransaction", "veroCancel" ->
                result.success(
                    mapOf(
                        "status" to "ERROR",
                        "message" to "Vero indisponível neste build",
                    ),
                )
            "destaxaTerminalInfo", "destaxaReprintReceipt", "destaxaPrintReport" ->
                result.success(
                    mapOf(
                        "status" to "ERROR",
                        "message" to "Destaxa indisponível neste build",
                    ),
                )
            "stoneCancel" ->
                result.success(
                    mapOf(
                        "status" to "ERROR",
                        "message" to "Stone indisponível neste build",
                    ),
                )
            "cieloCancel" ->
                result.success(
                    mapOf(
                        "status" to "ERROR",
                        "message" to "Cielo indisponível neste build",
                    ),
                )
            "pagbankCancel" ->
                result.success(
                    mapOf(
                        "status" to "ERROR",
                        "message" to "PagBank indisponível neste build",
                    ),
                )
            "cieloGetPendingReturn", "cieloAckPendingReturn" ->
                result.success(mapOf("status" to "EMPTY"))
            "destaxaPay", "destaxaCancel" -> {
                // The pay call gets the same fallback reply as the other pay methods, while the
                // cancel call gets the ERROR reply.
                if (call.method == "destaxaPay") {
                    val txId = "native-stub-${System.currentTimeMillis()}"
                    result.success(
                        mapOf(
                            "status" to "MANUAL_FALLBACK",
                            "transactionId" to txId,
                            "message" to "SDK Destaxa indisponível neste build",
                        ),
                    )
                } else {
                    result.success(
                        mapOf(
                            "status" to "ERROR",
                            "message" to "Destaxa indisponível neste build",
                        ),
                    )
                }
            }
            "destaxaSendDynamicField" -> {
                // A plain false is returned, not a status map as in the other branches.
                result.success(false)
            }
            "cancel" -> result.success(null)
            else -> result.notImplemented()
        }
    }

    /**
     * These values are passed as the variant argument, and any other value selects the fullscreen
     * group.
     */
    companion object {
        const val V_PAYMENTS = 0
        const val V_HARDWARE = 1
        const val V_USB = 2
    }
}
