package unnamed;

/**
 * Hears the promotions the teacher shows or hides.
 */
public interface PromoteListener {

    void onPromote(PromoteInfo promoteInfo);
}
