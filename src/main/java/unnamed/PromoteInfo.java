package unnamed;

import java.util.List;

/**
 * A promotion of the teacher: shown with its courses, or hidden.
 */
public class PromoteInfo {
    private final boolean show;
    private final List<PromoteItem> list;

    public PromoteInfo(boolean show, List<PromoteItem> list) {
        this.show = show;
        this.list = list;
    }

    public boolean isShow() {
        return show;
    }

    public List<PromoteItem> getList() {
        return list;
    }
}
