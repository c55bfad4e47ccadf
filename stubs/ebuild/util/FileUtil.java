// Stand-in for the ebuild host's API.
package ebuild.util;

import java.io.File;
import java.util.Collection;

public class FileUtil {
	public static long lastModified(Collection<File> files) {
		long newest = 0;
		for (File f : files) {
			newest = Math.max(newest, f.lastModified());
		}
		return newest;
	}
}
