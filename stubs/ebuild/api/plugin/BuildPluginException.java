// Stand-in for the ebuild host's API.
package ebuild.api.plugin;

public class BuildPluginException extends Exception {
	public BuildPluginException(Throwable cause) {
		super(cause);
	}
}
