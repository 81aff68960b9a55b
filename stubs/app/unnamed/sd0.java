package unnamed;

/**
 * Stand-in for XPopup's PopupAnimation (not served), under the name the app calls it by.
 */
public enum sd0 {
    ScrollAlphaFromBottom
}
