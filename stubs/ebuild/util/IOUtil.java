// Stand-in for the ebuild host's API.
package ebuild.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IOUtil {
	public static void stringToFile(String s, File file) throws IOException {
		Files.write(file.toPath(), s.getBytes());
	}
}
