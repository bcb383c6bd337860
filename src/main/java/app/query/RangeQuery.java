/*
 * Holder passed around as one value. The lists and the snapshot are kept as the references passed
 * in, not copied, so a caller that later changes those lists changes the query too. Example: start
 * [a] with a null end covers everything after a.
 */
package app.query;

import java.util.List;

/**
 * A key range of a tree with the snapshot of that range: the paths after optExclusiveStart up to
 * optInclusiveEnd (a null side is open), and snap, the nested values of the tree in that range.
 */
public class RangeQuery {

    private final List<String> optExclusiveStart;
    private final List<String> optInclusiveEnd;
    private final Object snap;

    public RangeQuery(List<String> optExclusiveStart, List<String> optInclusiveEnd, Object snap) {
        this.optExclusiveStart = optExclusiveStart;
        this.optInclusiveEnd = optInclusiveEnd;
        this.snap = snap;
    }

    public List<String> getOptExclusiveStart() {
        return optExclusiveStart;
    }

    public List<String> getOptInclusiveEnd() {
        return optInclusiveEnd;
    }

    public Object getSnap() {
        return snap;
    }
}
