/*
 * Source step of the Maven build: copies the source roots into one folder for kotlinc and javac,
 * leaving out every file named in the exclude list (one path a line, relative to the project root;
 * blank lines and lines starting with # are ignored).  Files out of the build stay where they are.
 *
 *   java build/FilterSources.java <exclude-list> <out-dir> <source-root>...
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class FilterSources {
  public static void main(String[] args) throws IOException {
    // Exclude lines and source roots resolve against the working directory, so the tool must run
    // from the project root.
    Path root = Paths.get("").toAbsolutePath();
    Set<Path> excluded = new HashSet<>();
    Path list = Paths.get(args[0]);
    if (Files.exists(list))
      for (String line : Files.readAllLines(list)) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        Path p = root.resolve(line).normalize();
        // A stale entry in the list fails the build instead of being ignored.
        if (!Files.exists(p)) throw new IllegalStateException(list + " names a missing file: " + line);
        excluded.add(p);
      }
    Path out = Paths.get(args[1]);
    if (Files.exists(out))
      try (Stream<Path> s = Files.walk(out)) {
        // Reverse order deletes children before parents, so the output holds only this run's
        // copies.
        for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
      }
    int copied = 0;
    for (int i = 2; i < args.length; i++) {
      Path src = root.resolve(args[i]).normalize();
      // A source root that does not exist is skipped silently.
      if (!Files.isDirectory(src)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
      for (Path f : files) {
        // Both sides are absolute normalized paths built from root, so an entry matches its walked
        // file exactly.
        if (excluded.contains(f.normalize())) continue;
        Path target = out.resolve(src.relativize(f).toString());
        Files.createDirectories(target.getParent());
        // No REPLACE_EXISTING: the same relative path under two roots throws
        // FileAlreadyExistsException.
        Files.copy(f, target);
        copied++;
      }
    }
    System.out.println("[filter-sources] " + copied + " files compiled, " + excluded.size() + " left out (" + list + ")");
  }
}
