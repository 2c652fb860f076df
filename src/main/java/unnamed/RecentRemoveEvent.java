package unnamed;

/**
 * Bus event: recent memes are to be removed.
 */
public class RecentRemoveEvent {
}
