/*
 * Android resource + AAR step of the Maven build (no Android SDK, no Gradle).
 *
 * Run by exec-maven-plugin in generate-sources as a JDK single-file program:
 *   java build/AndroidResources.java --aapt2=aapt2 --framework-res=... --aars-main=... ...
 *
 * What it does, in order:
 *  1. For every AAR (lists written by maven-dependency-plugin:build-classpath, in pom order):
 *     unpack classes.jar + libs/*.jar into target/classes (main scope) or target/test-classes
 *     (test-only scope), and res/, assets/, R.txt, AndroidManifest.xml into target/android/aar/<name>/.
 *     Resource <macro>s (aapt2 >= Android 12 feature, used by material >= 1.7) are expanded in place,
 *     because Debian's aapt2 (Android 10) does not know them.
 *  2. Builds target/android/framework-shim.apk: a resource package named "android" (id 0x01) that
 *     declares every public framework resource of the android-all jar (API 35, read from its
 *     android.R classes) that the API 29 framework-res.apk lacks (android:attr/lStar,
 *     @android:color/system_*, ...), with the real API 35 ids.  Linking with
 *     "-I framework-res.apk -I framework-shim.apk" therefore yields exactly the ids a compileSdk-35
 *     build would produce, and at test time Robolectric resolves them against its own sdk=35 framework.
 *  3. aapt2 compile (per AAR, in parallel, cached by AAR size+mtime) and one aapt2 link
 *     (libraries as overlays in pom order, the app last) -> target/android/resources.ap_, R.txt,
 *     and the app's R.java with final ids (so Java `switch (v.getId())` compiles).
 *     --extra-packages=a:b writes the same R (all symbols, final ids) for each listed package too.
 *  4. One R.java per library package (from the library's own R.txt symbol list, with the ids/arrays
 *     of the final link), so library code that reads e.g. androidx.appcompat.R.styleable finds it.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
  /**
   * Options keyed by the text between "--" and the first "="; main fills it before anything reads
   * it.
   */
  static final Map<String, String> opt = new HashMap<>();
  static String aapt2;
  /**
   * Root of all intermediate output. Aar's constructor reads it, so main must set it before
   * creating any Aar.
   */
  static Path work;
  /**
   * Filled while unpacking classes and building the shim, and printed once at the end of main. The
   * synchronized list lets any thread append.
   */
  static final List<String> warnings = Collections.synchronizedList(new ArrayList<>());

  public static void main(String[] args) throws Exception {
    long t0 = System.nanoTime();
    for (String a : args) {
      int eq = a.indexOf('=');
      // Only the first "=" splits, so a value may contain "=" or ":". For example,
      // "--extra-packages=a:b" stores key extra-packages with value a:b. A repeated option keeps
      // its last value.
      if (!a.startsWith("--") || eq < 0) throw new IllegalArgumentException("bad option " + a);
      opt.put(a.substring(2, eq), a.substring(eq + 1));
    }
    aapt2 = opt.getOrDefault("aapt2", "aapt2");
    work = Paths.get(req("work"));
    Files.createDirectories(work);
    // Ends the JVM with status 1 before any AAR is touched when framework-res or aapt2 is
    // unusable.
    checkTools();

    // aars-all fixes the order, which is both the overlay order and the first-wins order for
    // classes. Membership in aars-main only decides the scope, so a path listed only in aars-main
    // is never processed.
    List<Path> mainList = readPathList(req("aars-main"));
    List<Path> allList = readPathList(req("aars-all"));
    Set<Path> mainSet = new HashSet<>(mainList);
    List<Aar> aars = new ArrayList<>();
    for (Path p : allList) aars.add(new Aar(p, mainSet.contains(p)));

    // 1. unpack
    for (Aar a : aars) a.unpackResources();
    long t0b = System.nanoTime();
    // Main-scope jars go to classes and test-only ones to test-classes. Each call caches on its
    // own stamp file.
    unpackClasses(aars, true, Paths.get(req("classes")));
    unpackClasses(aars, false, Paths.get(req("test-classes")));
    long t1 = System.nanoTime();

    // 2. framework shim
    Path shim = frameworkShim();
    long t2 = System.nanoTime();

    // 3. compile + link
    ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    List<Future<?>> fs = new ArrayList<>();
    // Each task needs the res tree that unpackResources produced, and that has finished for every
    // AAR before the pool starts.
    for (Aar a : aars) fs.add(pool.submit(() -> { a.compileResources(); return null; }));
    Path appRes = Paths.get(req("res"));
    Path appFlat = work.resolve("app-res.zip");
    fs.add(pool.submit(() -> {
      // The old zip is removed first, so a vanished app res directory leaves no stale zip for the
      // -R check below.
      Files.deleteIfExists(appFlat);
      if (Files.isDirectory(appRes)) run(List.of(aapt2, "compile", "--dir", appRes.toString(), "-o", appFlat.toString()));
      return null;
    }));
    // Waits in submission order. The first failure stops the remaining tasks and rethrows the
    // task's own exception, not the ExecutionException wrapper.
    for (Future<?> f : fs) {
      try { f.get(); } catch (ExecutionException e) { pool.shutdownNow(); throw (Exception) e.getCause(); }
    }
    pool.shutdown();
    Path assets = mergeAssets(aars);
    long t3 = System.nanoTime();

    Path rJavaTmp = work.resolve("r-java");
    // aapt2 writes R.java files here. Clearing it keeps R classes of packages no longer linked
    // from being copied into gen.
    deleteTree(rJavaTmp);
    Path apk = work.resolve("resources.ap_");
    Path rTxt = work.resolve("R.txt");
    // --auto-add-overlay lets a -R overlay add resources that no earlier input declared; without
    // it aapt2 rejects them.
    List<String> link = new ArrayList<>(List.of(aapt2, "link", "-o", apk.toString(),
        "--manifest", req("manifest"),
        "-I", req("framework-res"), "-I", shim.toString(),
        "--auto-add-overlay",
        "--java", rJavaTmp.toString(),
        "--output-text-symbols", rTxt.toString()));
    if (opt.containsKey("extra-packages")) { link.add("--extra-packages"); link.add(opt.get("extra-packages")); }
    // A later overlay overrides an earlier one, so AARs go in pom order and the app's own
    // resources last, where they override any library value. AARs whose flat is null are left out.
    for (Aar a : aars) if (a.flat != null) { link.add("-R"); link.add(a.flat.toString()); }
    if (Files.exists(appFlat)) { link.add("-R"); link.add(appFlat.toString()); }
    // mergeAssets always returns a directory, possibly empty, so -A is always passed.
    if (assets != null) { link.add("-A"); link.add(assets.toString()); }
    Files.write(work.resolve("aapt2-link.args"), link);      // the exact command, one argument per line
    // The old log is removed first, so any log on disk belongs to the latest link. It is only
    // written when aapt2 printed something.
    Files.deleteIfExists(work.resolve("aapt2-link.log"));
    // run throws on a non-zero exit after printing aapt2's output, so a failed link stops here and
    // step 4 never runs.
    String linkOut = run(link);
    if (!linkOut.isBlank()) Files.writeString(work.resolve("aapt2-link.log"), linkOut);
    long t4 = System.nanoTime();

    // 4. R classes
    Path gen = Paths.get(req("gen")), genTest = Paths.get(req("gen-test"));
    // Both generated roots are rebuilt from scratch, so the R class of a removed library cannot
    // linger.
    deleteTree(gen); deleteTree(genTest);
    Files.createDirectories(gen); Files.createDirectories(genTest);
    copyTree(rJavaTmp, gen);                       // the app's own R (final ids, all symbols)
    // Empty when the manifest has no double-quoted package attribute.
    String appPackage = manifestPackage(Files.readString(Paths.get(req("manifest"))));
    int libR = writeLibraryRClasses(aars, rTxt, appPackage, gen, genTest);
    long t5 = System.nanoTime();

    // Reached only when every step succeeded; a failing step ends the run before these lines
    // print.
    for (String w : warnings) System.out.println("[android-resources] WARNING " + w);
    System.out.printf("[android-resources] %d AARs (%d main, %d test-only), %d library R classes; "
            + "unpack res %.1fs + classes %.1fs, shim %.1fs, aapt2 compile %.1fs, link %.1fs, R %.1fs -> %s%n",
        aars.size(), mainList.size(), aars.size() - mainList.size(), libR,
        s(t0b - t0), s(t1 - t0b), s(t2 - t1), s(t3 - t2), s(t4 - t3), s(t5 - t4), apk);
  }

  /**
   * Converts nanoseconds to seconds; for example, 1500000000 gives 1.5.
   */
  static double s(long nanos) { return nanos / 1e9; }

  /**
   * A missing required option aborts with IllegalArgumentException, e.g. "missing --work=...".
   */
  static String req(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing --" + k + "=...");
    return v;
  }

  /**
   * Only checks that aapt2 can be started; its exit status and output are ignored.
   */
  static void checkTools() throws IOException {
    Path fw = Paths.get(req("framework-res"));
    if (!Files.isRegularFile(fw))
      fail("missing " + fw + " (Debian: apt-get install -y aapt android-framework-res)");
    try {
      Process p = new ProcessBuilder(aapt2, "version").redirectErrorStream(true).start();
      // Output is drained before waitFor so the child never blocks on a full pipe.
      p.getInputStream().readAllBytes();
      p.waitFor();
    } catch (IOException | InterruptedException e) {
      fail("cannot run '" + aapt2 + "' (Debian: apt-get install -y aapt android-framework-res): " + e);
    }
  }

  /**
   * Never returns, so code after a fail call runs only when its condition was false.
   */
  static void fail(String msg) {
    System.err.println("[android-resources] ERROR " + msg);
    System.exit(1);
  }

  /** maven-dependency-plugin:build-classpath output: one line, File.pathSeparator separated. */
  static List<Path> readPathList(String file) throws IOException {
    Path f = Paths.get(file);
    // A missing or blank file means an empty scope, not an error.
    if (!Files.exists(f)) return List.of();
    String s = Files.readString(f).trim();
    if (s.isEmpty()) return List.of();
    // The separator is quoted as a literal, so "a.aar:b.aar" on Unix gives two trimmed paths.
    return Arrays.stream(s.split(Pattern.quote(File.pathSeparator))).map(x -> Paths.get(x.trim()))
        .collect(Collectors.toList());
  }

  // ---------------------------------------------------------------------------------------------
  static final class Aar {
    final Path file;
    /**
     * True for main scope (classes output, R under gen); false for test-only scope.
     */
    final boolean main;
    final String name;
    final Path dir;
    String pkg;
    Path flat;      // compiled resources (aapt2 compile output) or null

    Aar(Path file, boolean main) {
      this.file = file;
      this.main = main;
      String fn = file.getFileName().toString().replaceAll("\\.aar$", "");
      // The file name without ".aar" plus the hex hash of the absolute path. Two AARs with the
      // same file name in different places therefore get separate directories.
      this.name = fn + "-" + Integer.toHexString(file.toAbsolutePath().toString().hashCode());
      this.dir = work.resolve("aar").resolve(name);
    }

    String stamp() throws IOException {
      // Cache key in the form "size:mtimeMillis:v2". Changing the tag invalidates every AAR's
      // cache.
      return Files.size(file) + ":" + Files.getLastModifiedTime(file).toMillis() + ":v2";
    }

    void unpackResources() throws IOException {
      Path stampFile = dir.resolve(".stamp");
      // On a cache hit the unpacked tree and res.zip are reused, and only the package is read
      // back.
      if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp())) {
        pkg = Files.readString(dir.resolve("package.txt")).trim();
        return;
      }
      deleteTree(dir);
      Files.createDirectories(dir);
      try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          // Only resource-side entries go here; classes.jar and libs jars are read separately by
          // unpackClasses.
          if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
            Path out = safeResolve(dir, n);
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
      Path mf = dir.resolve("AndroidManifest.xml");
      // An AAR without a manifest gets package "", which writeLibraryRClasses skips.
      pkg = Files.exists(mf) ? manifestPackage(Files.readString(mf)) : "";
      Files.writeString(dir.resolve("package.txt"), pkg);
      expandMacros(dir.resolve("res"));
      // compileResources only compiles when res.zip is absent, so deleting it forces a recompile
      // of the fresh tree.
      Files.deleteIfExists(dir.resolve("res.zip"));
      // Written last, so an unpack that fails midway leaves no stamp and is redone on the next
      // run.
      Files.writeString(stampFile, stamp());
    }

    /**
     * Sets flat to res.zip, or to null when res holds no regular file, so that AAR gets no -R at
     * link time.
     */
    void compileResources() throws Exception {
      Path res = dir.resolve("res");
      Path out = dir.resolve("res.zip");
      boolean any;
      try (Stream<Path> st = Files.exists(res) ? Files.walk(res) : Stream.empty()) {
        any = st.anyMatch(Files::isRegularFile);
      }
      if (!any) { flat = null; return; }
      // A present res.zip belongs to the current unpack, because unpackResources deletes it on
      // every re-unpack, so it is reused.
      if (!Files.exists(out)) run(List.of(aapt2, "compile", "--dir", res.toString(), "-o", out.toString()));
      flat = out;
    }

    Path rTxt() { return dir.resolve("R.txt"); }
  }

  static Path safeResolve(Path base, String entry) throws IOException {
    // Normalizing resolves ".." first; the result must stay under base, so "res/../../x" throws.
    Path out = base.resolve(entry).normalize();
    if (!out.startsWith(base)) throw new IOException("zip entry escapes target dir: " + entry);
    return out;
  }

  /**
   * Reads the package attribute of the first <manifest> tag, across line breaks. Only
   * double-quoted values match; "" is returned when none does.
   */
  static String manifestPackage(String manifest) {
    Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(manifest);
    return m.find() ? m.group(1) : "";
  }

  // ---------------------------------------------------------------------------------------------
  /** aapt2 macros: <macro name="x">?attr/colorPrimary</macro>, used as @macro/x. Expand textually. */
  static void expandMacros(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    // Leading whitespace is matched too, so removing a definition also removes its indentation.
    // The name must be the first attribute and double-quoted.
    Pattern def = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    Map<String, String> macros = new HashMap<>();
    List<Path> xmls;
    try (Stream<Path> st = Files.walk(res)) {
      xmls = st.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    for (Path p : xmls) {
      // Definitions are taken only from values directories, such as values or values-night.
      if (!p.getParent().getFileName().toString().startsWith("values")) continue;
      String s = Files.readString(p, StandardCharsets.UTF_8);
      if (!s.contains("<macro")) continue;
      Matcher m = def.matcher(s);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
      Files.writeString(p, def.matcher(s).replaceAll(""), StandardCharsets.UTF_8);
    }
    // Macros are collected per call, that is per AAR res tree. When none are defined, uses are
    // left untouched.
    if (macros.isEmpty()) return;
    // An optional package prefix is consumed too, so both "@macro/x" and "@pkg:macro/x" become x's
    // value.
    Pattern use = Pattern.compile("@(?:[A-Za-z0-9_.]+:)?macro/([A-Za-z0-9_.]+)");
    for (Path p : xmls) {
      String s = Files.readString(p, StandardCharsets.UTF_8);
      if (!s.contains("macro/")) continue;
      String r = s;
      // Repeats so a macro whose value is another macro resolves. With a = "@macro/b" and b =
      // "?attr/colorPrimary", round one gives "@macro/b" and round two gives "?attr/colorPrimary".
      // The 10-round cap stops a cycle.
      for (int depth = 0; depth < 10 && use.matcher(r).find(); depth++) {
        r = use.matcher(r).replaceAll(mr -> {
          String v = macros.get(mr.group(1));
          // A use with no definition in this AAR aborts the whole run, naming the file.
          if (v == null) throw new IllegalStateException("undefined macro " + mr.group() + " in " + p);
          // quoteReplacement keeps "$" and "\" in a value literal.
          return Matcher.quoteReplacement(v);
        });
      }
      Files.writeString(p, r, StandardCharsets.UTF_8);
    }
  }

  // ---------------------------------------------------------------------------------------------
  /**
   * Unpack classes.jar and libs/*.jar of each AAR of one scope into a class output directory.
   * META-INF/services files are merged, colliding *.kotlin_module files are kept under a new name
   * (kotlinc reads every META-INF/*.kotlin_module), other duplicates: first AAR wins + warning.
   */
  static void unpackClasses(List<Aar> aars, boolean main, Path out) throws Exception {
    // Only the AARs of the requested scope, still in pom order.
    List<Aar> sel = aars.stream().filter(a -> a.main == main).collect(Collectors.toList());
    // A format tag, then each AAR's path and stamp in order, so adding, removing or reordering
    // AARs changes the key.
    StringBuilder key = new StringBuilder("v3\n");
    for (Aar a : sel) key.append(a.file).append('=').append(a.stamp()).append('\n');
    Path stampFile = out.resolve("META-INF/aar-classes.stamp");
    Path listFile = out.resolve("META-INF/aar-classes.files");
    if (Files.exists(stampFile) && Files.readString(stampFile).equals(key.toString())) return;
    // the AAR set changed: remove what the previous run unpacked (compiled app classes are left alone)
    if (Files.exists(listFile)) {
      // Deletes each file listed by the last run, through safeResolve; emptied directories stay.
      for (String f : Files.readAllLines(listFile)) if (!f.isEmpty()) Files.deleteIfExists(safeResolve(out, f));
    }
    Files.createDirectories(out);

    // 1. read every AAR's jars into memory, in parallel
    ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    try {
      List<Future<List<Map.Entry<String, byte[]>>>> reads = new ArrayList<>();
      // The reads run in parallel, but results are consumed below in sel order, so the merge is
      // the same whatever finishes first.
      for (Aar a : sel) reads.add(pool.submit(() -> readJarEntries(a.file)));
      // 2. decide, in pom order, what each output file gets (first AAR wins, like a class path)
      Map<String, byte[]> files = new LinkedHashMap<>();
      Map<String, String> owner = new HashMap<>();
      for (int i = 0; i < sel.size(); i++) {
        Aar a = sel.get(i);
        for (Map.Entry<String, byte[]> e : reads.get(i).get()) {
          String cn = e.getKey();
          byte[] bytes = e.getValue();
          byte[] prev = files.get(cn);
          if (prev == null) {
            files.put(cn, bytes);
            owner.put(cn, a.name);
          } else if (cn.startsWith("META-INF/services/")) {      // merge service registrations
            // Takes the union of both files' lines in first-seen order, so "a\nb" followed by
            // "b\nc" gives "a\nb\nc\n".
            Set<String> lines = new LinkedHashSet<>(Arrays.asList(new String(prev, StandardCharsets.UTF_8).split("\\R")));
            lines.addAll(Arrays.asList(new String(bytes, StandardCharsets.UTF_8).split("\\R")));
            files.put(cn, (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
          } else if (Arrays.equals(prev, bytes)) {
            // identical duplicate: nothing to do
          } else if (cn.startsWith("META-INF/") && cn.endsWith(".kotlin_module")) {
            // kotlinc reads every META-INF/*.kotlin_module; keep both under different names
            files.put(cn.replaceAll("\\.kotlin_module$", "") + "~" + a.name + ".kotlin_module", bytes);
          } else {
            // The first bytes stay in files; the later AAR's entry is only reported.
            warnings.add("duplicate class-path entry " + cn + " in " + owner.get(cn) + " and " + a.name + " (kept the first)");
          }
        }
      }
      // 3. write, in parallel
      Set<Path> dirs = new TreeSet<>();
      for (String n : files.keySet()) dirs.add(safeResolve(out, n).getParent());   // also rejects ../ entries
      for (Path d : dirs) Files.createDirectories(d);
      List<Future<?>> writes = new ArrayList<>();
      for (Map.Entry<String, byte[]> e : files.entrySet()) {
        writes.add(pool.submit(() -> {
          Files.write(out.resolve(e.getKey()), e.getValue());
          return null;
        }));
      }
      // A failed write surfaces here and skips the list and stamp, so the next run starts over.
      for (Future<?> f : writes) f.get();
      Files.createDirectories(stampFile.getParent());
      Files.write(listFile, files.keySet());
      // The stamp goes last, so an interrupted run is never taken as complete.
      Files.writeString(stampFile, key.toString());
    } finally {
      pool.shutdown();
    }
  }

  /** Entries of classes.jar and libs/*.jar of an AAR (jar manifests and signatures dropped). */
  static List<Map.Entry<String, byte[]>> readJarEntries(Path aar) throws IOException {
    List<Map.Entry<String, byte[]>> out = new ArrayList<>();
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        // Reads only classes.jar and jars anywhere under libs/; every other AAR entry is skipped.
        if (!(n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))) continue;
        // Inner jars are streamed without extraction, and every entry's bytes stay in memory until
        // written.
        try (ZipInputStream jin = new ZipInputStream(new BufferedInputStream(z.getInputStream(e), 1 << 16))) {
          for (ZipEntry c; (c = jin.getNextEntry()) != null; ) {
            if (c.isDirectory()) continue;
            String cn = c.getName();
            String up = cn.toUpperCase(Locale.ROOT);
            // Compared in upper case, so any case variant is dropped. Only signature files
            // directly in META-INF match, e.g. META-INF/CERT.RSA but not META-INF/x/CERT.RSA.
            if (up.equals("META-INF/MANIFEST.MF") || up.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            out.add(Map.entry(cn, jin.readAllBytes()));
          }
        }
      }
    }
    return out;
  }

  // ---------------------------------------------------------------------------------------------
  static Path mergeAssets(List<Aar> aars) throws IOException {
    Path dst = work.resolve("assets");
    deleteTree(dst);
    Files.createDirectories(dst);
    for (Aar a : aars) if (Files.isDirectory(a.dir.resolve("assets"))) copyTree(a.dir.resolve("assets"), dst);
    String appAssets = opt.get("assets");
    if (appAssets != null && Files.isDirectory(Paths.get(appAssets))) copyTree(Paths.get(appAssets), dst);
    return dst;
  }

  // ---------------------------------------------------------------------------------------------
  /** See the header comment, step 2. */
  static Path frameworkShim() throws Exception {
    List<Path> aa = readPathList(req("android-all-list"));
    // Anything other than exactly one jar ends the run.
    if (aa.size() != 1) fail("expected exactly one android-all jar, got " + aa);
    Path androidAll = aa.get(0);
    Path fw = Paths.get(req("framework-res"));
    Path dir = work.resolve("framework-shim");
    Path apk = work.resolve("framework-shim.apk");
    // Paths and sizes of both inputs plus a format tag; modification times are not part of the
    // key.
    String stamp = androidAll + ":" + Files.size(androidAll) + ":" + fw + ":" + Files.size(fw) + ":v3";
    Path stampFile = dir.resolve(".stamp");
    if (Files.exists(apk) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) return apk;
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));

    // names and type ids present in the old framework (public or not)
    Set<String> oldNames = new HashSet<>();
    Map<String, Integer> oldTypeIds = new HashMap<>();
    Pattern typeLine = Pattern.compile("^\\s*type (\\S+) id=([0-9a-fA-F]+)");
    Pattern resLine = Pattern.compile("^\\s*resource 0x([0-9a-fA-F]{8}) ([^/\\s]+)/(\\S+)");
    for (String l : runOutput(List.of(aapt2, "dump", "resources", fw.toString())).split("\n")) {
      Matcher m = typeLine.matcher(l);
      // A line "type attr id=1" maps attr to 1.
      if (m.find()) { oldTypeIds.put(m.group(1), Integer.parseInt(m.group(2), 16)); continue; }
      m = resLine.matcher(l);
      // Dots become underscores so style names match Java field names: "style/Theme.Material" is
      // stored as "style/Theme_Material".
      if (m.find()) oldNames.add(m.group(2) + "/" + m.group(3).replace('.', '_'));
    }

    // public resources of the new framework: android.R$<type> constants of the android-all jar
    List<String[]> entries = new ArrayList<>();   // type, name, id
    // The null parent means class lookups use only the android-all jar, never the running JDK's
    // classpath.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null);
         ZipFile z = new ZipFile(androidAll.toFile())) {
      // Matches only top-level R nested classes with lowercase type names, e.g.
      // android/R$attr.class.
      Pattern rc = Pattern.compile("android/R\\$([a-z_]+)\\.class");
      for (ZipEntry e : Collections.list(z.entries())) {
        Matcher m = rc.matcher(e.getName());
        if (!m.matches()) continue;
        String type = m.group(1);
        // styleable fields are attribute arrays and indexes, not resource ids.
        if (type.equals("styleable")) continue;
        Class<?> c = Class.forName("android.R$" + type, false, cl);
        for (Field f : c.getDeclaredFields()) {
          if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
          int id = f.getInt(null);
          String key = type + "/" + f.getName();
          // Already present in the old framework, which framework-res.apk supplies.
          if (oldNames.contains(key)) continue;
          Integer tid = oldTypeIds.get(type);
          // The type byte is bits 16-23: 0x01040123 gives 0x04, which is kept only when the old
          // table's type of the same name also has id 4.
          if (tid == null || ((id >> 16) & 0xff) != tid) continue; // new type / finalized staging group: aapt2 v29 can't express
          // Java fields use "_" where style names use ".", so Theme_DeviceDefault becomes
          // Theme.DeviceDefault.
          String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
          entries.add(new String[] {type, name, String.format("0x%08x", id)});
        }
      }
    }
    // Holds the definitions; the matching <public> lines are collected separately and appended
    // after all of them.
    StringBuilder v = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    StringBuilder pub = new StringBuilder();
    for (String[] e : entries) {
      String t = e[0], n = e[1];
      switch (t) {
        // values are irrelevant (never packaged; Robolectric uses its own sdk-35 framework at run time),
        // attrs accept any scalar format since the API 35 formats are not readable with aapt2 v29.
        case "attr": v.append("  <attr name=\"").append(n).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n"); break;
        case "color": v.append("  <color name=\"").append(n).append("\">#00000000</color>\n"); break;
        case "bool": v.append("  <bool name=\"").append(n).append("\">false</bool>\n"); break;
        case "string": v.append("  <string name=\"").append(n).append("\"></string>\n"); break;
        case "dimen": v.append("  <dimen name=\"").append(n).append("\">0dp</dimen>\n"); break;
        case "integer": v.append("  <integer name=\"").append(n).append("\">0</integer>\n"); break;
        case "id": v.append("  <item type=\"id\" name=\"").append(n).append("\"/>\n"); break;
        case "array": v.append("  <array name=\"").append(n).append("\"/>\n"); break;
        case "drawable": v.append("  <drawable name=\"").append(n).append("\">#00000000</drawable>\n"); break;
        case "style": v.append("  <style name=\"").append(n).append("\"/>\n"); break;
        // Other types get a warning and, through continue, no <public> line either.
        default: warnings.add("framework shim: skipped new " + t + "/" + n); continue;
      }
      // An explicit id pins each resource to its API 35 id.
      pub.append("  <public type=\"").append(t).append("\" name=\"").append(n).append("\" id=\"").append(e[2]).append("\"/>\n");
    }
    v.append(pub).append("</resources>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), v.toString());
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Path flat = dir.resolve("res.zip");
    run(List.of(aapt2, "compile", "--dir", dir.resolve("res").toString(), "-o", flat.toString()));
    // -x makes aapt2 use package id 0x01, the framework's package byte.
    run(List.of(aapt2, "link", "-x", "-o", apk.toString(), "--manifest", dir.resolve("AndroidManifest.xml").toString(), flat.toString()));
    // Writes one "type/name 0x........" line per entry, including types skipped above. This file
    // is not read back by the program.
    Files.writeString(dir.resolve("entries.txt"), entries.stream().map(e -> e[0] + "/" + e[1] + " " + e[2]).collect(Collectors.joining("\n")) + "\n");
    // Written last, so an incomplete shim is rebuilt next time.
    Files.writeString(stampFile, stamp);
    System.out.println("[android-resources] framework shim: " + entries.size() + " public API 30+ resources from " + androidAll.getFileName());
    return apk;
  }

  // ---------------------------------------------------------------------------------------------
  /** R.txt line: "int attr foo 0x7f010001" or "int[] styleable Foo { 0x..., 0x... }". */
  static Map<String, String[]> parseRTxt(Path f) throws IOException {
    Map<String, String[]> m = new LinkedHashMap<>();
    for (String l : Files.readAllLines(f)) {
      l = l.trim();
      if (l.isEmpty()) continue;
      String[] p = l.split("\\s+", 4);
      if (p.length < 4) continue;
      m.put(p[1] + "/" + p[2], new String[] {p[0], p[1], p[2], p[3]});
    }
    return m;
  }

  /**
   * Symbol names come from each library's own R.txt and values from the app's final R.txt, so
   * library ids match the linked resources.
   */
  static int writeLibraryRClasses(List<Aar> aars, Path appRTxt, String appPackage, Path gen, Path genTest) throws IOException {
    Map<String, String[]> app = parseRTxt(appRTxt);
    // package -> (symbols, main?)
    Map<String, Map<String, String[]>> byPkg = new TreeMap<>();
    Map<String, Boolean> pkgMain = new HashMap<>();
    for (Aar a : aars) {
      // Skips AARs without a package, AARs with the app's package (whose R is already in gen), and
      // AARs without an R.txt.
      if (a.pkg.isEmpty() || a.pkg.equals(appPackage) || !Files.exists(a.rTxt())) continue;
      Map<String, String[]> lib = parseRTxt(a.rTxt());
      if (lib.isEmpty()) continue;
      // AARs sharing a package share one sorted symbol map.
      Map<String, String[]> syms = byPkg.computeIfAbsent(a.pkg, k -> new TreeMap<>());
      // A package counts as main if any AAR contributing to it is main.
      pkgMain.merge(a.pkg, a.main, Boolean::logicalOr);
      List<String> dropped = new ArrayList<>();
      for (String k : lib.keySet()) {
        String[] v = app.get(k);
        if (v == null) { dropped.add(k); continue; }
        syms.put(k, v);
      }
      // Library R.txt files are transitive: they list symbols of the versions of their dependencies they
      // were built against. Symbols that the resolved dependency versions no longer define are dropped.
      if (!dropped.isEmpty())
        System.out.println("[android-resources] " + a.name + ": " + dropped.size()
            + " R.txt symbol(s) not defined by the resolved dependencies, left out of " + a.pkg + ".R (e.g. "
            + dropped.subList(0, Math.min(3, dropped.size())) + ")");
    }
    for (Map.Entry<String, Map<String, String[]>> e : byPkg.entrySet()) {
      String pkg = e.getKey();
      Map<String, List<String[]>> byType = new TreeMap<>();
      for (String[] v : e.getValue().values()) byType.computeIfAbsent(v[1], k -> new ArrayList<>()).add(v);
      StringBuilder sb = new StringBuilder();
      sb.append("/* Generated by build/AndroidResources.java from the final aapt2 link. */\n");
      sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, List<String[]>> t : byType.entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
        for (String[] v : t.getValue()) {
          if (v[0].equals("int[]")) {
            String body = v[3].trim();          // "{ 0x..., 0x... }"
            sb.append("    public static final int[] ").append(v[2]).append(" = ").append(body).append(";\n");
          } else {
            sb.append("    public static final int ").append(v[2]).append(" = ").append(v[3].trim()).append(";\n");
          }
        }
        sb.append("  }\n");
      }
      sb.append("}\n");
      // Main packages go to gen and test-only ones to genTest, e.g. androidx.appcompat becomes
      // androidx/appcompat/R.java there.
      Path dir = (pkgMain.get(pkg) ? gen : genTest).resolve(pkg.replace('.', '/'));
      Files.createDirectories(dir);
      Files.writeString(dir.resolve("R.java"), sb.toString());
    }
    // Counts packages, including one whose symbols were all dropped and which therefore got an
    // empty R.
    return byPkg.size();
  }

  // ---------------------------------------------------------------------------------------------
  static String run(List<String> cmd) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(out);
      throw new IOException("command failed (" + rc + "): " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 6))) + " ...");
    }
    return out;
  }

  static String runOutput(List<String> cmd) throws IOException, InterruptedException {
    // stderr is discarded so the returned stdout holds only parseable output.
    Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IOException("command failed: " + String.join(" ", cmd));
    return out;
  }

  /**
   * Reverse path order puts every child before its parent, so each directory is empty when it is
   * deleted. A missing path is a no-op.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> st = Files.walk(p)) {
      for (Path x : st.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  /**
   * Merges into dst, overwriting files and creating directories as needed. A missing src is a
   * no-op.
   */
  static void copyTree(Path src, Path dst) throws IOException {
    if (!Files.exists(src)) return;
    try (Stream<Path> st = Files.walk(src)) {
      for (Path s : st.collect(Collectors.toList())) {
        Path d = dst.resolve(src.relativize(s).toString());
        if (Files.isDirectory(s)) Files.createDirectories(d);
        else { Files.createDirectories(d.getParent()); Files.copy(s, d, StandardCopyOption.REPLACE_EXISTING); }
      }
    }
  }
}
