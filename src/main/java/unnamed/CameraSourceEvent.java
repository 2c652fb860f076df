package unnamed;

/**
 * Bus event: the user chose to take the picture with the camera.
 */
public class CameraSourceEvent {
}
