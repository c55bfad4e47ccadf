// Stand-in for the ebuild host's API.
package ebuild.api;

import ebuild.api.plugin.BuildPluginException;

public interface IInputMap {
	IInput getInput(String name);

	default IInput expectInput(String name) throws BuildPluginException {
		IInput input = getInput(name);
		if (input == null) {
			throw new BuildPluginException(new IllegalArgumentException("no input " + name));
		}
		return input;
	}
}
