/*
 * Expands the classes.jar found inside each .aar file of the directory named by the first argument
 * into the directory named by the second, creating that directory if needed. It then prints how
 * many AARs it expanded.
 */
import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Build step: Maven puts no AAR on a class path, so each AAR's classes.jar is expanded into target/classes. Args: AAR_DIR OUT_DIR */
public class UnpackAarClasses {
	public static void main(String[] a) throws IOException {
		Path aarDir = Paths.get(a[0]), out = Paths.get(a[1]);
		Files.createDirectories(out);
		int n = 0;
		try (DirectoryStream<Path> aars = Files.newDirectoryStream(aarDir, "*.aar")) {
			for (Path aar : aars) {
				try (ZipFile zf = new ZipFile(aar.toFile())) {
					ZipEntry cj = zf.getEntry("classes.jar");
					// An AAR without a classes.jar is skipped and is not counted in n.
					if (cj == null) continue;
					try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(zf.getInputStream(cj)))) {
						for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
							// Directory entries need no copy because each file's parent is created
							// below; META-INF is left out, so manifests and signature files of
							// different jars are never written.
							if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
							Path dst = out.resolve(e.getName()).normalize();
							// An entry whose name, once resolved and normalized, points outside
							// out is not written.
							if (!dst.startsWith(out)) continue;
							Files.createDirectories(dst.getParent());
							// Copies only the current entry, since ZipInputStream reads to that
							// entry's end; a same-named file from another AAR is overwritten.
							Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING);
						}
					}
					n++;
				}
			}
		}
		System.out.println("UnpackAarClasses: expanded classes.jar of " + n + " AARs into " + out);
	}
}
