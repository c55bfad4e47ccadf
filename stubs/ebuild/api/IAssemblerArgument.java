// Stand-in for the ebuild host's API.
package ebuild.api;

import ebuild.api.log.ILogger;
import ebuild.api.plugin.IPropertyMap;
import java.io.File;

public interface IAssemblerArgument {
	ILogger getLogger();
	IPropertyMap getPropertyMap();
	IInputMap getInputMap();
	File getOutputDirectory();
}
