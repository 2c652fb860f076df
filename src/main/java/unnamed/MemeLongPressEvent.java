package unnamed;

/**
 * Bus event: a meme row was long-pressed.
 */
public class MemeLongPressEvent {
}
