// Build step (run by android-prepare.sh): rewrites a pre-AndroidX library's classes.jar so that its
// references to the old support library name the AndroidX classes that the build has, as the
// Android Gradle plugin's jetifier does. Only the classes these libraries use are listed.
// usage: java -cp asm.jar:asm-commons.jar Jetify.java <in.jar> <out.jar>
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Copies every entry of the input jar to the output jar in order, rewriting only the class files.
 * Each class is parsed with ASM, and every internal class name it refers to goes through map,
 * which checks MAP's prefixes in order and swaps the first match for its replacement. All other
 * entries, such as resources and the manifest, are written out byte for byte.
 */
public class Jetify {
    /**
     * Order matters because map uses the first prefix that matches, so single-class entries come
     * before their package prefix: "android/support/v4/app/NotificationCompat$Builder" matches the
     * NotificationCompat entry and becomes "androidx/core/app/NotificationCompat$Builder", while
     * any other v4/app class goes to androidx/fragment/app.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/customtabs/", "androidx/browser/customtabs/"},
        {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
        {"android/support/v4/app/JobIntentService", "androidx/core/app/JobIntentService"},
        {"android/support/v4/app/NotificationCompat", "androidx/core/app/NotificationCompat"},
        {"android/support/v4/app/NotificationManagerCompat", "androidx/core/app/NotificationManagerCompat"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/WakefulBroadcastReceiver", "androidx/legacy/content/WakefulBroadcastReceiver"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/graphics/", "androidx/core/graphics/"},
        {"android/support/v4/util/", "androidx/collection/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/app/", "androidx/appcompat/app/"},
        {"android/support/v7/widget/CardView", "androidx/cardview/widget/CardView"},
        {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
        {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    };

    static String map(String name) {
        for (String[] m : MAP) {
            // Only the prefix is replaced, so nested-class suffixes and subpackage paths carry
            // over unchanged.
            if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
        }
        // Names that match no prefix, such as platform and AndroidX classes, pass through
        // unchanged.
        return name;
    }

    public static void main(String[] args) throws IOException {
        // ClassRemapper calls this for every type name it finds in descriptors, signatures,
        // superclasses and instructions.
        Remapper remapper = new Remapper() {
            @Override public String map(String internalName) { return Jetify.map(internalName); }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Reads only the current entry, up to the end of its data.
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    // Flags of 0 keep the existing max stack sizes and frames, which ClassRemapper
                    // renames. Renaming classes does not change their sizes, and skipping frame
                    // computation means no classes have to be loaded to find common supertypes.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // Only the original name is reused; the entry's time and compression fall back to
                // the defaults.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
