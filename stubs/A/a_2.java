// Stand-in for the emoji loader's background task; kind 9 is the load.
package A;

import java.util.concurrent.ExecutorService;

import printer.transport.BluetoothUsbPrinterTransport;

import u1.q6;

public final class a_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public a_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        q6 callback = (q6) this.b;
        try {
            callback.a(((BluetoothUsbPrinterTransport) this.a).buildComponent());
        } catch (Throwable failure) {
            callback.b(failure);
        } finally {
            ((ExecutorService) this.c).shutdown();
        }
    }
}
