package unnamed;

/**
 * What a connectivity change tells a live page (nothing it uses).
 */
public class LiveEventInfo {
}
