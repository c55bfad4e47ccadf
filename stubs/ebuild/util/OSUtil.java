// Stand-in for the ebuild host's API.
package ebuild.util;

public class OSUtil {
	public static boolean isMacOSX() {
		return System.getProperty("os.name").startsWith("Mac");
	}
}
