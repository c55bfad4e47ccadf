/*
 * Shrinks a set of jars with ProGuard and returns a single jar for the build. assemble drops
 * preserve and library jars from the shrink set and builds ProGuard's program and library class
 * paths from the three groups. ProGuard runs only when the shrink jars are newer than shrunk.jar.
 * If preserve jars exist, they are merged with shrunk.jar into combined.jar through an Ant target
 * in combine, again only when out of date.
 */
package org.talraren.build.shrink;

import ebuild.ant.AntStuff;
import ebuild.api.IAssemblerArgument;
import ebuild.api.IInput;
import ebuild.api.IInputMap;
import ebuild.api.log.ILogger;
import ebuild.api.plugin.AbstractAssembler;
import ebuild.api.plugin.BuildPluginException;
import ebuild.api.plugin.IPropertyMap;
import ebuild.util.CollectionUtil;
import ebuild.util.FileUtil;
import ebuild.util.IOUtil;
import ebuild.util.OSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;

import proguard.ClassPath;
import proguard.ClassPathEntry;
import proguard.Configuration;
import proguard.ConfigurationParser;
import proguard.ProGuard;

public class JarShrinkAssembler extends AbstractAssembler {

	/**
	 * The JDK runtime classes jar is chosen relative to java.home: ../Classes/classes.jar on Mac
	 * OS X and lib/rt.jar elsewhere. It serves only as a library entry so ProGuard can resolve
	 * platform classes.
	 */
	private File getJavaLib() {
		File java_home = new File(System.getProperty("java.home"));
		if (OSUtil.isMacOSX()) {
			return new File(java_home, "../Classes/classes.jar");
		} else {
			return new File(java_home, "lib/rt.jar");
		}
	}

	private void addToClassPath(ClassPath cp, File f, List<String> filter) {
		// The false flag marks the entry as a ProGuard input, not an output.
		ClassPathEntry cpe = new ClassPathEntry(f, false);
		cpe.setFilter(filter);
		cp.add(cpe);
	}

	private void addToClassPath(ClassPath cp, Collection<File> in) {
		for (File f : in) {
			addToClassPath(cp, f, CollectionUtil.singletonList("!META-INF/MANIFEST.MF"));
		}
	}

	public Collection<File> assemble(IAssemblerArgument argument) throws BuildPluginException {
		ILogger logger = argument.getLogger();
		IPropertyMap props = argument.getPropertyMap();
		IInputMap inputs = argument.getInputMap();

		Collection<File> shrinkJars = inputs.expectInput("shrink").getArtifacts();
		IInput preserveInput = inputs.getInput("preserve");
		Collection<File> preserveJars = preserveInput != null ? preserveInput.getArtifacts() : CollectionUtil.EMPTY_LIST;
		IInput libraryInput = inputs.getInput("library");
		Collection<File> libraryJars = libraryInput != null ? libraryInput.getArtifacts() : CollectionUtil.EMPTY_LIST;

		// removeAll changes the collection that getArtifacts returned, so a jar listed under both
		// shrink and preserve is kept whole rather than shrunk.
		shrinkJars.removeAll(preserveJars);
		shrinkJars.removeAll(libraryJars);

		logger.log("shrink:");
		for (File f : shrinkJars) {
			logger.log("    " + f.getAbsolutePath());
		}
		logger.log("preserve:");
		for (File f : preserveJars) {
			logger.log("    " + f.getAbsolutePath());
		}
		logger.log("library:");
		for (File f : libraryJars) {
			logger.log("    " + f.getAbsolutePath());
		}
		File shrinkOutputJar = new File(argument.getOutputDirectory(), "shrunk.jar");

		ClassPath programJarsPath = new ClassPath();
		addToClassPath(programJarsPath, shrinkJars);
		// The true flag makes shrunk.jar ProGuard's output, placed after every input jar.
		programJarsPath.add(new ClassPathEntry(shrinkOutputJar, true));

		ClassPath libraryJarsPath = new ClassPath();
		addToClassPath(libraryJarsPath, preserveJars);
		addToClassPath(libraryJarsPath, libraryJars);
		// The filter list holds one comma-separated string that limits which entries of the
		// runtime jar are read.
		addToClassPath(libraryJarsPath, getJavaLib(), CollectionUtil
				.newList(new String[]{"!META-INF/MANIFEST.MF,java/**,javax/**"}));

		Configuration conf = new Configuration();
		conf.programJars = programJarsPath;
		conf.libraryJars = libraryJarsPath;

		// ProGuard runs only when FileUtil.lastModified over the shrink jars exceeds shrunk.jar's
		// timestamp. A missing output file reports 0, so the first build always shrinks.
		if (FileUtil.lastModified(shrinkJars) > shrinkOutputJar.lastModified()) {
			String proguard_options = props.getString("proguard_options", "");

			logger.log("Shrinking with proguard");
			ILogger pgLogger = logger.newSubLogger("ProGuard");
			pgLogger.prime();
			ProGuard pg = new ProGuard(conf);
			try {
				// the parser reads options from a file, so the option string goes to a temporary one
				File temp = File.createTempFile("proguard_options", "tmp");
				IOUtil.stringToFile(proguard_options, temp);

				// parse merges the options into conf, which pg already holds, so parsing must
				// finish before execute.
				try (ConfigurationParser p = new ConfigurationParser(temp)) {
					p.parse(conf);
				} finally {
					// The temporary file is deleted whether or not parsing succeeds.
					temp.delete();
				}
				pg.execute();
			} catch (Exception e) {
				// Any failure, including creating or writing the temporary file, surfaces as
				// BuildPluginException.
				throw new BuildPluginException(e);
			}
		} else {
			logger.log("SKIPPING shrink - up to date");
		}
		// With no preserve jars, shrunk.jar is returned directly and no combining happens.
		if (preserveJars.size() == 0) {
			return CollectionUtil.singletonList(shrinkOutputJar);
		} else {
			Collection<File> path = new ArrayList<File>(preserveJars.size() + 1);
			path.addAll(preserveJars);
			path.add(shrinkOutputJar);
			File combined = new File(argument.getOutputDirectory(), "combined.jar");
			// A fresh shrunk.jar or a changed preserve jar makes this check pass, so combined.jar
			// is rebuilt.
			if (FileUtil.lastModified(path) > combined.lastModified()) {
				logger.log("Combining preserved jars, with shrink output");
				combine(logger, combined, path);
			} else {
				logger.log("SKIPPING combine - up to date");
			}

			return CollectionUtil.singletonList(combined);
		}
	}

	/**
	 * Runs the "combine" target of build.xml, located through this class. The output directory and
	 * jar name are passed as user properties, and the input jars as the path reference input.jars.
	 * On success it returns outputFile unchanged.
	 */
	public static File combine(ILogger logger, File outputFile, Collection<File> inputJars)
			throws BuildPluginException {
		Project p = new Project();
		Path path = new Path(p);
		for (File f : inputJars) {
			path.createPathElement().setLocation(f);
		}
		p.setUserProperty("output.dir", outputFile.getParentFile().getAbsolutePath());
		p.setUserProperty("output.jar", outputFile.getName());
		p.addReference("input.jars", path);

		try {
			AntStuff.newExecution(p, logger, "build.xml", JarShrinkAssembler.class)
					.executeTarget("combine");

			return outputFile;
		} catch (Exception e) {
			throw new BuildPluginException(e);
		}
	}
}
