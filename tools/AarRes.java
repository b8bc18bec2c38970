// Build helper: unpacks the AAR dependencies onto the class path, rewrites their res for aapt v1,
// links them with the app's res, and writes the app's R plus one R per library package.
// Run by exec-maven-plugin (see pom.xml): java tools/AarRes.java --key value ...
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All state is static: main fills opts from the arguments and then runs unzip and fixRes per AAR,
 * aapt once, parseR on the app R, and writeLibR per library package, in that order.
 */
public class AarRes {
    /**
     * Each option name, minus its first two characters, maps to every value given for it in
     * argument order; only "aars" is read as a list, and opt returns the first value.
     */
    static Map<String, List<String>> opts = new LinkedHashMap<>();

    static String opt(String k, String def) {
        List<String> v = opts.get(k);
        return v == null ? def : v.get(0);
    }

    public static void main(String[] args) throws Exception {
        // Arguments are taken in pairs, so a trailing unpaired argument is ignored; "--aars a=b
        // --aars c=d" gives aars -> [a=b, c=d].
        for (int i = 0; i + 1 < args.length; i += 2)
            opts.computeIfAbsent(args[i].substring(2), k -> new ArrayList<>()).add(args[i + 1]);
        Path work = Paths.get(opt("work", "target/aar-x"));
        // Wiping the work tree each run keeps AARs extracted by an earlier run out of the res
        // directories passed to aapt.
        deleteTree(work);
        Files.createDirectories(work);
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> rTxt = new LinkedHashMap<>();
        // Keyed by AAR file name, so an AAR listed under two specs is extracted, merged and linked
        // only once, the first time it is met.
        Set<String> seen = new HashSet<>();
        boolean fresh = Boolean.parseBoolean(opt("fresh-classes", "false"));
        for (String spec : opts.getOrDefault("aars", List.of())) {
            // Each spec has the form aarDir=classesDir; the classes directory is created even when
            // the AAR directory does not exist.
            String[] p = spec.split("=");
            Path aars = Paths.get(p[0]), classes = Paths.get(p[1]);
            if (fresh) deleteTree(classes);
            Files.createDirectories(classes);
            if (!Files.isDirectory(aars)) continue;
            List<Path> files;
            // Sorting fixes the extraction order, and with it the order of library -S arguments,
            // regardless of how the file system lists entries.
            try (Stream<Path> s = Files.list(aars)) { files = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
            for (Path aar : files) {
                if (!seen.add(aar.getFileName().toString())) continue;
                Path x = work.resolve(aar.getFileName().toString().replace(".aar", ""));
                unzip(aar, x, null);
                Path cj = x.resolve("classes.jar");
                // All jars of all AARs in a spec merge into one classes directory, so a later jar
                // overwrites same-named files from an earlier one.
                if (Files.exists(cj)) unzip(cj, classes, "META-INF/");
                Path libs = x.resolve("libs");
                if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                    for (Path j : s.collect(Collectors.toList())) if (j.toString().endsWith(".jar")) unzip(j, classes, "META-INF/");
                }
                Path res = x.resolve("res");
                // fixRes edits the extracted copy in place before the directory is queued for
                // aapt.
                if (Files.isDirectory(res)) { fixRes(res); resDirs.add(res); }
                Path man = x.resolve("AndroidManifest.xml");
                // An R.txt is kept only with a manifest; the package comes from the first package
                // attribute, and a later AAR with the same package replaces the earlier entry.
                if (Files.exists(x.resolve("R.txt")) && Files.exists(man)) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
                    if (m.find()) rTxt.put(m.group(1), x.resolve("R.txt"));
                }
            }
        }
        Path gen = Paths.get(opt("gen", "target/generated-sources/r"));
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", opt("manifest", "src/main/AndroidManifest.xml")));
        String appRes = opt("app-res", "src/main/res");
        // The app res directory goes ahead of all library res directories; with
        // --auto-add-overlay, library resources the app lacks are still added.
        if (Files.isDirectory(Paths.get(appRes))) { cmd.add("-S"); cmd.add(appRes); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        String assets = opt("assets", "src/main/assets");
        if (Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
        cmd.addAll(List.of("-I", opt("framework", "/usr/share/android-framework-res/framework-res.apk"), "-J", gen.toString(),
                "-F", opt("apk", "target/resources.ap_"), "--min-sdk-version", opt("min-sdk", "21"),
                "--target-sdk-version", opt("target-sdk", "29")));
        Process pr = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt output to the console; a nonzero exit stops the run before any R
        // parsing.
        if (pr.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path appR;
        // Because gen was just emptied, the first R.java found is aapt's app R; with none,
        // orElseThrow aborts.
        try (Stream<Path> s = Files.walk(gen)) { appR = s.filter(f -> f.getFileName().toString().equals("R.java")).findFirst().orElseThrow(); }
        // The package comes from the directory path, e.g. gen/com/example/app/R.java gives
        // com.example.app.
        String appPkg = gen.relativize(appR.getParent()).toString().replace(File.separatorChar, '.');
        Map<String, Map<String, String>> table = parseR(Files.readString(appR));
        for (Map.Entry<String, Path> e : rTxt.entrySet()) {
            // A library sharing the app's package would overwrite the app's R.java, so it is
            // skipped.
            if (e.getKey().equals(appPkg)) continue;
            writeLibR(gen, e.getKey(), e.getValue(), table);
        }
        String tc = opt("test-config", null);
        if (tc != null) {
            Path t = Paths.get(tc);
            Files.createDirectories(t.getParent());
            Files.writeString(t, "android_merged_manifest=" + abs(opt("manifest", "src/main/AndroidManifest.xml")) + "\n"
                    + "android_merged_resources=" + abs(appRes) + "\n"
                    + "android_merged_assets=" + abs(assets) + "\n"
                    + "android_resource_apk=" + abs(opt("apk", "target/resources.ap_")) + "\n"
                    + "android_custom_package=" + appPkg + "\n");
        }
    }

    /**
     * Backslashes become forward slashes, e.g. C:\p\res becomes C:/p/res, so the properties read
     * the same on every platform.
     */
    static String abs(String p) { return Paths.get(p).toAbsolutePath().toString().replace("\\", "/"); }

    /**
     * Group 1 marks array fields, group 2 is the name, group 3 the value: a brace initializer or
     * everything up to the semicolon.
     */
    static final Pattern FIELD = Pattern.compile("public static final int(\\[\\])? (\\w+)\\s*=\\s*(\\{[^}]*\\}|[^;]+);");

    static Map<String, Map<String, String>> parseR(String src) {
        // Only block comments are removed, so field text inside javadoc cannot be matched as a
        // field.
        src = src.replaceAll("(?s)/\\*.*?\\*/", "");
        Map<String, Map<String, String>> out = new HashMap<>();
        Matcher cls = Pattern.compile("public static final class (\\w+) \\{").matcher(src);
        List<int[]> spans = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Only each class header's end offset is kept; a class body is taken as the text up to the
        // next header, and the last one runs to the end of the source.
        while (cls.find()) { names.add(cls.group(1)); spans.add(new int[]{cls.end()}); }
        for (int i = 0; i < names.size(); i++) {
            int start = spans.get(i)[0], end = i + 1 < names.size() ? spans.get(i + 1)[0] : src.length();
            Map<String, String> f = out.computeIfAbsent(names.get(i), k -> new LinkedHashMap<>());
            Matcher m = FIELD.matcher(src.substring(start, end));
            while (m.find()) f.put(m.group(2), m.group(3).trim().replaceAll("\\s+", " "));
        }
        return out;
    }

    /**
     * R.txt lines read "type class name value"; the library's own value is discarded and the app R
     * value used instead, so library code sees the IDs aapt finally assigned.
     */
    static void writeLibR(Path gen, String pkg, Path rtxt, Map<String, Map<String, String>> table) throws IOException {
        // TreeMap sorts inner classes by name, while fields keep their R.txt order.
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.trim().split("\\s+", 4);
            // Short lines and entries absent from the app R table are dropped.
            if (p.length < 3) continue;
            Map<String, String> t = table.get(p[1]);
            String v = t == null ? null : t.get(p[2]);
            if (v == null) continue;
            classes.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ").append(v).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> c : classes.entrySet())
            sb.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
        sb.append("}\n");
        Path dir = gen.resolve(pkg.replace('.', '/'));
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("R.java"), sb.toString());
    }

    static final Pattern QUAL_V = Pattern.compile("-v(\\d+)");

    static void fixRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path d : dirs) {
            Matcher m = QUAL_V.matcher(d.getFileName().toString());
            // find() takes the first "-v<digits>" in the name, so drawable-v30 or values-v31 is
            // deleted whole while values-v21 is kept.
            if (m.find() && Integer.parseInt(m.group(1)) >= 30) { deleteTree(d); continue; }
            boolean values = d.getFileName().toString().startsWith("values");
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.collect(Collectors.toList())) {
                    if (!f.toString().endsWith(".xml")) continue;
                    // In non-values XML every @id/ reference becomes @+id/, which declares the id
                    // where it is used.
                    String x = Files.readString(f), y = values ? fixValues(x) : x.replaceAll("\"@id/", "\"@+id/");
                    if (!x.equals(y)) Files.writeString(f, y);
                }
            }
        }
    }

    static String fixValues(String x) {
        // An id element, self-closing or with text, becomes an item of type id.
        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*>[^<]*</id>", "<item type=\"id\" name=\"$1\"/>");
        // A percentage dimen becomes a fraction item, e.g. <dimen name="w">50%</dimen> gives <item
        // type="dimen" format="fraction" name="w">50%</item>.
        x = x.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        Matcher ds = Pattern.compile("(?s)<declare-styleable([^>]*)>(.*?)</declare-styleable>").matcher(x);
        StringBuilder out = new StringBuilder();
        while (ds.find()) {
            String body = ds.group(2);
            // The format attribute is removed from android: attrs in either attribute order.
            body = body.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                    .replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("(?s)<attr name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(body);
            StringBuilder nb = new StringBuilder();
            while (a.find()) a.appendReplacement(nb, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            a.appendTail(nb);
            // quoteReplacement keeps any $ or backslash in the rebuilt text from being read as a
            // group reference.
            ds.appendReplacement(out, Matcher.quoteReplacement("<declare-styleable" + ds.group(1) + ">" + nb + "</declare-styleable>"));
        }
        // Text outside declare-styleable blocks is copied unchanged.
        ds.appendTail(out);
        return out.toString();
    }

    static void unzip(Path zip, Path dest, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // A null skipPrefix extracts everything; otherwise META-INF is skipped except
                // service files and .kotlin_module files.
                if (skipPrefix != null && n.startsWith(skipPrefix) && !n.startsWith("META-INF/services/")
                        && !n.endsWith(".kotlin_module")) continue;
                Path out = dest.resolve(n).normalize();
                // Entries whose normalized path leaves dest, such as "../x", are skipped.
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts children before their parents, so each directory is empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
