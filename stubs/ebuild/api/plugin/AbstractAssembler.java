// Stand-in for the ebuild host's API.
package ebuild.api.plugin;

import ebuild.api.IAssemblerArgument;
import java.io.File;
import java.util.Collection;

public abstract class AbstractAssembler {
	public abstract Collection<File> assemble(IAssemblerArgument argument) throws BuildPluginException;
}
