package unnamed;

/**
 * Stand-in for XPopup's PopupPosition (not served), under the name the app calls it by.
 */
public enum td0 {
    Top
}
