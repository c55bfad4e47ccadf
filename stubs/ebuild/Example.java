// Stand-in for the ebuild host: builds the assembler's argument from the command line
// (output-dir proguard-options name=jar,jar...) and calls assemble.
package ebuild;

import ebuild.api.IAssemblerArgument;
import ebuild.api.IInput;
import ebuild.api.IInputMap;
import ebuild.api.log.ILogger;
import ebuild.api.plugin.IPropertyMap;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import org.talraren.build.shrink.JarShrinkAssembler;

public class Example implements ILogger {
	final PrintStream out;

	Example(PrintStream out) {
		this.out = out;
	}

	public void log(String message) {
		out.println(message);
	}

	public ILogger newSubLogger(String name) {
		return this;
	}

	public void prime() {
	}

	public static void main(String[] args) throws Exception {
		for (File f : new JarShrinkAssembler().assemble(argument(args, System.out))) {
			System.out.println(f);
		}
	}

	public static IAssemblerArgument argument(String[] args, PrintStream out) {
		Map<String, IInput> inputs = new HashMap<String, IInput>();
		for (int i = 2; i < args.length; i++) {
			String[] input = args[i].split("=", 2);
			Collection<File> files = new ArrayList<File>();
			for (String jar : input[1].split(",")) {
				files.add(new File(jar));
			}
			inputs.put(input[0], () -> files);
		}
		return new IAssemblerArgument() {
			public ILogger getLogger() {
				return new Example(out);
			}

			public IPropertyMap getPropertyMap() {
				return (name, defaultValue) -> name.equals("proguard_options") ? args[1] : defaultValue;
			}

			public IInputMap getInputMap() {
				return inputs::get;
			}

			public File getOutputDirectory() {
				return new File(args[0]);
			}
		};
	}
}
