/*
 * Writes a small INI file with a comment, a blank line and two sections sharing a key, then checks
 * that iniReader gives values per section, keeps '#', spaces and '=' inside a value, and falls
 * back to the default for an absent key.
 */
package bralemex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniReaderTest {

    @Test
    void keysAreReadPerSectionWithValuesKeptWhole(@TempDir Path dir) throws Exception {
        Path ini = dir.resolve("BraleMex.ini");
        Files.writeString(ini, "; comment\n[COMMON]\nLogDir=log/\n\n[DICOM]\nLogDir=other/\n"
                + "Command_postfix1=#p\nServer_Options=-xcr a=b\n");
        iniReader reader = new iniReader();

        assertEquals(1, reader.readFile(ini.toString()));
        assertEquals("log/", reader.getField("COMMON.LogDir", "./Logs"));
        assertEquals("other/", reader.getField("DICOM.LogDir", "./Logs"));
        assertEquals("#p", reader.getField("DICOM.Command_postfix1", ""));
        assertEquals("-xcr a=b", reader.getField("DICOM.Server_Options", ""));
        assertEquals("4:0", reader.getField("GCS.StartTime", "4:0"));
    }
}
