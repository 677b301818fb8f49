/*
 * Reads the int fields of each static final class in R.java into type/name keys with their hex
 * ids, in file order. It collects which keys exist under resDir, from file names and from name
 * attributes in values files. It then declares every id key in ids.xml and pins each id key or
 * present key to its R.java id in public.xml.
 */
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins the ids of the committed R.java in the resources that aapt packages.
 * Usage: java tools/GenPublicXml.java R.java resDir outValuesDir
 * Writes outValuesDir/ids.xml (every R.id) and outValuesDir/public.xml (every R entry whose resource is in resDir).
 */
public class GenPublicXml {
	public static void main(String[] args) throws Exception {
		String r = new String(Files.readAllBytes(new File(args[0]).toPath()), "UTF-8");
		Map<String, String> entries = new LinkedHashMap<String, String>();
		// Only fields written as int name=0x..; with lowercase hex match; a key looks like
		// drawable/icon.
		Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(r);
		while (type.find()) {
			Matcher field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (field.find())
				entries.put(type.group(1) + "/" + field.group(1), field.group(2));
		}
		Set<String> present = new TreeSet<String>();
		Pattern value = Pattern.compile("<([\\w-]+)[^>]*?(?:type=\"(\\w+)\"[^>]*?)?name=\"(\\w+)\"");
		for (File dir : new File(args[1]).listFiles()) {
			// Qualifiers are dropped, so drawable-hdpi gives kind drawable.
			String kind = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (!kind.equals("values")) {
					// Strips the extension, .9 included, so icon.9.png gives drawable/icon.
					present.add(kind + "/" + f.getName().replaceAll("(\\.9)?\\.\\w+$", ""));
					continue;
				}
				Matcher m = value.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
				while (m.find())
					present.add((m.group(2) != null ? m.group(2) : m.group(1).replaceAll("^\\w+-array$", "array")) + "/" + m.group(3));
			}
		}
		new File(args[2]).mkdirs();
		PrintWriter ids = new PrintWriter(new File(args[2], "ids.xml"), "UTF-8");
		PrintWriter pub = new PrintWriter(new File(args[2], "public.xml"), "UTF-8");
		ids.println("<resources>");
		pub.println("<resources>");
		for (Map.Entry<String, String> e : entries.entrySet()) {
			String[] tn = e.getKey().split("/");
			if (tn[0].equals("id"))
				ids.println("    <item type=\"id\" name=\"" + tn[1] + "\" />");
			// Ids are pinned even when no resource names them, because ids.xml declares them.
			if (tn[0].equals("id") || present.contains(e.getKey()))
				pub.println("    <public type=\"" + tn[0] + "\" name=\"" + tn[1] + "\" id=\"" + e.getValue() + "\" />");
		}
		ids.println("</resources>");
		pub.println("</resources>");
		ids.close();
		pub.close();
	}
}
