package smart.alarms.rootcause.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class MappedTreeStructure<N> {

    // Each node to its parent (null for a root), in the order the nodes came.
    private Map<N, N> nodeParent = new LinkedHashMap<N, N>();

    public void add(N parent, N child) {
	if (!nodeParent.containsKey(parent)) {
	    nodeParent.put(parent, null);
	}
	nodeParent.put(child, parent);
    }

    @Override
    public String toString() {
	StringBuilder out = new StringBuilder();
	write(null, "", out);
	return out.toString();
    }

    // Only nodes whose parents lead up to a root are reached, so a cycle is
    // never entered.
    private void write(N parent, String indent, StringBuilder out) {
	for (Map.Entry<N, N> entry : nodeParent.entrySet()) {
	    if (Objects.equals(parent, entry.getValue())) {
		out.append(indent).append("- ").append(entry.getKey())
			.append(Symbols.NEW_LINE);
		write(entry.getKey(), indent + "  ", out);
	    }
	}
    }
}
