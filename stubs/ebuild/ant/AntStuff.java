// Stand-in for the ebuild host's Ant helper.
package ebuild.ant;

import ebuild.api.log.ILogger;
import java.io.PrintStream;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class AntStuff {
	/** Reads buildFile, a resource beside c, into p, with Ant's messages going to the logger. */
	public static Project newExecution(Project p, ILogger logger, String buildFile, Class<?> c) {
		DefaultLogger listener = new DefaultLogger() {
			protected void printMessage(String message, PrintStream stream, int priority) {
				logger.log(message);
			}
		};
		listener.setMessageOutputLevel(Project.MSG_INFO);
		p.addBuildListener(listener);
		p.init();
		p.setBasedir(".");
		ProjectHelper.getProjectHelper().parse(p, c.getResource(buildFile));
		return p;
	}
}
