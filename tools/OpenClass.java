import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Makes library classes public in place: OpenClass CLASSES_DIR a/b/C [...]. kotlinc compiles a Java getter that a
 * public class inherits from a package-private one (flexible-adapter's ContentViewHolder.getContentView, read as
 * holder.contentView) as a call on the package-private class, which the JVM then refuses with IllegalAccessError.
 */
public class OpenClass {
    public static void main(String[] args) throws Exception {
        for (int a = 1; a < args.length; a++) {
            File file = new File(args[0], args[a] + ".class");
            byte[] bytes = Files.readAllBytes(file.toPath());
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            in.skipBytes(8); // magic, minor and major version
            int count = in.readUnsignedShort();
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1: in.skipBytes(in.readUnsignedShort()); break;   // Utf8
                    case 5: case 6: in.skipBytes(8); i++; break;           // Long, Double: two slots
                    case 7: case 8: case 16: case 19: case 20: in.skipBytes(2); break;
                    case 15: in.skipBytes(3); break;                       // MethodHandle
                    case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
                    default: throw new IllegalStateException("constant pool tag " + tag + " in " + file);
                }
            }
            int at = bytes.length - in.available(); // access_flags follow the constant pool
            bytes[at + 1] |= 0x01;                  // ACC_PUBLIC
            Files.write(file.toPath(), bytes);
        }
    }
}
