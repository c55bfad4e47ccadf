// Stand-in for the ebuild host's API.
package ebuild.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollectionUtil {
	public static final List EMPTY_LIST = Collections.EMPTY_LIST;

	public static <T> List<T> singletonList(T element) {
		return Collections.singletonList(element);
	}

	public static <T> List<T> newList(T[] elements) {
		return Arrays.asList(elements);
	}
}
