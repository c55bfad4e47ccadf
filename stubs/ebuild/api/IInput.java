// Stand-in for the ebuild host's API.
package ebuild.api;

import java.io.File;
import java.util.Collection;

public interface IInput {
	Collection<File> getArtifacts();
}
