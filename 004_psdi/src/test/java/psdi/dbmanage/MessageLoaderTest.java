/*
 * Lays out a temporary tree with the message file under resources/messages and a working folder
 * a/b/c. It then runs ScriptRun in a child JVM from that folder, with an H2 properties file and an
 * empty script, and checks the output for the message text.
 */
package psdi.dbmanage;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class MessageLoaderTest
{
    /** The loader reads the messages three folders up from the working folder, as a tool run does. */
    @Test
    public void theLoaderReadsTheMessageFileThatErrorsOfTheUpdateToolsShow() throws Exception
    {
        File root = Files.createTempDirectory("tools").toFile();
        File work = new File(root, "a/b/c");
        new File(root, "resources/messages").mkdirs();
        work.mkdirs();
        Files.copy(Paths.get("src/main/resources/messages/messages.xml"), new File(root, "resources/messages/messages.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(work, "db.properties").toPath(), "mxe.db.url=jdbc:h2:mem:msg\nmxe.db.user=sa\nmxe.db.password=\n".getBytes("UTF-8"));
        new File(work, "empty.sql").createNewFile();
        // The child uses the same Java and class path, and stderr is merged so the message shows
        // whichever stream it is written to.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            ScriptRun.class.getName(), "db.properties", "empty.sql").directory(work).redirectErrorStream(true).start();
        // Reading to the end of the stream before waitFor keeps the child from blocking on a full
        // output pipe.
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        p.waitFor();
        assertTrue(out, out.contains("DBC0002E -- The SQL script holds no SQL text."));
    }
}
