package org.talraren.build.shrink;

import static org.junit.Assert.*;

import ebuild.Example;
import ebuild.api.plugin.BuildPluginException;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.ZipFile;
import javax.tools.ToolProvider;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class JarShrinkAssemblerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static final String KEEP = "-keep class A { *; } -dontoptimize -dontobfuscate";
	static File dir;
	static String prog, lib, pres;

	/** A uses B, L (lib.jar) and P (pres.jar); U and Q are unused. */
	@BeforeClass
	public static void compile() throws Exception {
		dir = tmp.newFolder();
		String javac = "-d " + dir;
		for (String c : new String[] {"A { public static void main(String[] a) { System.out.print(B.g() + L.f() + P.h()); } }",
				"B { public static int g() { return 2; } }", "U {}", "L { public static int f() { return 1; } }",
				"P { public static int h() { return 3; } }", "Q {}"}) {
			File f = new File(dir, c.charAt(0) + ".java");
			Files.write(f.toPath(), ("public class " + c).getBytes());
			javac += " " + f;
		}
		ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.split(" "));
		prog = jar("prog.jar", "A", "B", "U");
		lib = jar("lib.jar", "L");
		pres = jar("pres.jar", "P", "Q");
	}

	static String jar(String name, String... classes) {
		String args = "cf " + dir + "/" + name;
		for (String c : classes) {
			args += " -C " + dir + " " + c + ".class";
		}
		java.util.spi.ToolProvider.findFirst("jar").get().run(System.out, System.err, args.split(" "));
		return dir + "/" + name;
	}

	static String entries(File jar) throws Exception {
		try (ZipFile z = new ZipFile(jar)) {
			Set<String> names = new TreeSet<>();
			z.stream().forEach(e -> names.add(e.getName()));
			return names.toString();
		}
	}

	static Collection<File> assemble(ByteArrayOutputStream log, String... args) throws Exception {
		return new JarShrinkAssembler().assemble(Example.argument(args, new PrintStream(log, true)));
	}

	@Test
	public void shrinksAgainstLibrariesThenSkipsWhenUpToDate() throws Exception {
		File out = tmp.newFolder();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		String[] args = {out.getPath(), KEEP, "shrink=" + prog + "," + lib, "library=" + lib + "," + pres};
		File temp = new File(System.getProperty("java.io.tmpdir"));
		FilenameFilter options = (d, n) -> n.startsWith("proguard_options");
		int left = temp.list(options).length;
		assertEquals(Arrays.asList(new File(out, "shrunk.jar")), assemble(log, args));
		assertEquals(left, temp.list(options).length);
		assertEquals("[A.class, B.class]", entries(new File(out, "shrunk.jar")));
		assemble(log, args);
		assertTrue(log.toString().contains("SKIPPING shrink - up to date"));
	}

	@Test(expected = BuildPluginException.class)
	public void failsWithoutKeepOptions() throws Exception {
		assemble(new ByteArrayOutputStream(), tmp.newFolder().getPath(), "", "shrink=" + prog, "library=" + lib + "," + pres);
	}

	@Test
	public void combinesPreservedJarsUnshrunkWithShrunkJar() throws Exception {
		File out = tmp.newFolder();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		String[] args = {out.getPath(), KEEP, "shrink=" + prog + "," + pres, "preserve=" + pres, "library=" + lib};
		assertEquals(Arrays.asList(new File(out, "combined.jar")), assemble(log, args));
		assertEquals("[A.class, B.class]", entries(new File(out, "shrunk.jar")));
		assertEquals("[A.class, B.class, META-INF/, META-INF/MANIFEST.MF, P.class, Q.class]", entries(new File(out, "combined.jar")));
		assemble(log, args);
		assertTrue(log.toString().contains("SKIPPING combine - up to date"));
	}
}
