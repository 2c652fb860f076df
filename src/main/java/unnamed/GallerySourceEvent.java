package unnamed;

/**
 * Bus event: the user chose to take the picture from the gallery.
 */
public class GallerySourceEvent {
}
