// Stand-in for the ebuild host's API.
package ebuild.api.plugin;

public interface IPropertyMap {
	String getString(String name, String defaultValue);
}
