// Stand-in for the ebuild host's Ant helper.
package ebuild.ant;

import ebuild.api.log.ILogger;
import org.apache.tools.ant.Project;

public class AntStuff {
	public static Project newExecution(Project p, ILogger logger, String buildFile, Class<?> c) {
		throw new UnsupportedOperationException();
	}
}
