/*
 * Rewrites each AAR named on the command line with Jetifier's default config, writing the result
 * to a sibling file ending in .jetified and then renaming that file over the input.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

/** Converts an old AAR that names android.support classes to AndroidX, in place: Jetify FILE.aar... */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (String path : args) {
            File in = new File(path);
            File out = new File(path + ".jetified");
            processor.transform2(Set.of(new FileMapping(in, out)), true, false);
            // File.renameTo reports failure by returning false rather than throwing, so this check
            // is what stops the run at the first file that cannot be replaced; later arguments are
            // not processed.
            if (!out.renameTo(in)) throw new IllegalStateException("cannot replace " + in);
        }
    }
}
