// Stand-in for the ebuild host's API.
package ebuild.api.log;

public interface ILogger {
	void log(String message);
	ILogger newSubLogger(String name);
	void prime();
}
