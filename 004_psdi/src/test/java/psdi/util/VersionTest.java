/*
 * Checks the product lines that Version.main prints when its -k argument points at a temporary
 * folder whose product subfolder holds two add-on descriptions. Standard output is redirected to a
 * buffer while it runs and restored in finally, so later output is printed normally even if the
 * call throws.
 */
package psdi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import psdi.server.MXServer;

public class VersionTest
{
    @Test
    public void printsBaseAndAddOnProductLines() throws Exception
    {
        MXServer.main(new String[0]);
        File product = Files.createTempDirectory("props").resolve("product").toFile();
        product.mkdirs();
        // Add-On has no dependencies, so it is expected as a line showing
        // major.minor.modlevel.patch, its build and its DB build.
        Files.write(new File(product, "addon.xml").toPath(), ("<product><name>Add-On</name><major>1</major><minor>2</minor>"
                + "<modlevel>3</modlevel><patch>4</patch><build>B5</build><dbversion>V6</dbversion></product>").getBytes("UTF-8"));
        // Needs-More depends on absent, which no file here describes, so it must not be printed.
        Files.write(new File(product, "needsmore.xml").toPath(), ("<product><name>Needs-More</name><major>1</major><minor>0</minor>"
                + "<modlevel>0</modlevel><patch>0</patch><build>B1</build><dbversion>V1</dbversion><depends>absent,addon</depends></product>").getBytes("UTF-8"));
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try
        {
            // The folder passed is the parent of product, written directly after -k with no space.
            Version.main(new String[] {"-k" + product.getParent()});
        }
        finally
        {
            System.setOut(out);
        }
        String text = buf.toString("UTF-8");
        assertTrue(text, text.startsWith("Base Services 7.1.1.4-LA20100914-1340 Build 20081211-0842 DB Build V7114-118"));
        assertTrue(text, text.contains(",\nAdd-On 1.2.3.4 Build B5 DB Build V6"));
        assertFalse(text, text.contains("Needs-More"));
    }
}
