package com.pelredor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SUtilityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void iniReaderSectionsAndLanguage() throws Exception {
        // The text opens with a byte-order mark and a ';' comment line, so both must be skipped
        // before the first section is read. With the reader given "zh_TW", the funword0_zh_TW key
        // takes the place of plain funword0.
        String ini = "\uFEFF; comment\n[text]\nfunword0 = plain\nfunword0_zh_TW = 本地\n[Game]\nFaceTime1=3\n";
        File file = tmp.newFile("settings.ini");
        Files.write(file.toPath(), ini.getBytes(StandardCharsets.UTF_8));
        SUtility.SIniReader local = new SUtility.SIniReader(file.getPath(), "zh_TW");
        assertEquals("本地", local.getValue("text", "funword0"));
        assertEquals("3", local.getValue("Game", "FaceTime1"));
        // A key is found only in its own section: FaceTime1 exists under Game, not under text.
        assertNull(local.getValue("text", "FaceTime1"));
        // The stream constructor takes no language, so the plain value is returned.
        SUtility.SIniReader plain = new SUtility.SIniReader(new ByteArrayInputStream(ini.getBytes(StandardCharsets.UTF_8)));
        assertEquals("plain", plain.getValue("text", "funword0"));
    }

    @Test
    public void archivesAndFolderCleaning() throws Exception {
        File zip = tmp.newFile("pack.spk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry sits two folders deep, so unCompressData must create res/a itself.
            out.putNextEntry(new ZipEntry("res/a/b.txt"));
            out.write("b".getBytes(StandardCharsets.UTF_8));
        }
        File dir = tmp.newFolder("data");
        assertTrue(SUtility.zipChkValid(zip.getPath()));
        assertTrue(SUtility.unCompressData(zip.getPath(), dir.getPath()));
        assertEquals("b", new String(Files.readAllBytes(new File(dir, "res/a/b.txt").toPath()), StandardCharsets.UTF_8));

        File broken = tmp.newFile("broken.spk");
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertFalse(SUtility.zipChkValid(broken.getPath()));
        // A file that is not a zip gives false from both calls rather than throwing.
        assertFalse(SUtility.unCompressData(broken.getPath(), dir.getPath()));

        assertTrue(new File(dir, "keep").mkdir());
        // Everything in data except "keep" is removed, including the res tree unpacked above. data
        // itself stays.
        SUtility.deleteDirectory(dir, "keep");
        assertEquals("[keep]", java.util.Arrays.toString(dir.list()));
    }
}
