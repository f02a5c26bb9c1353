// Stand-in for the camera plug-in's logger, handed in by its caller.
package L2;

public interface Logger {
    void log(String message);
}
