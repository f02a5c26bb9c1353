// Stand-in for the camera plug-in's event sink to the Flutter side, handed in by its caller.
package w2;

public interface EventCallback {
    void send(Object event);
}
