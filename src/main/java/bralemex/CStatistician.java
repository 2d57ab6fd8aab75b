/*
 * Appends one quoted, semicolon-separated line of DICOM study details plus an action word to a
 * statistics file. SaveStatsForFile reads a DICOM file into an AttributeList and passes it to
 * SaveStatsForAttrList, which writes the row; errors in either step are only printed.
 */
package bralemex;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.TagFromName;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

class CStatistician {

    public CStatistician(String statsFilePath) {
        mStatsFilePath = statsFilePath;
    }

    public void SaveStatsForFile(String fileName, String action) {
        try {
            // create AttrList
            AttributeList list = new AttributeList();
            // Reads the whole file; a non-DICOM or unreadable file throws, and the exception is
            // printed with no row written.
            list.read(fileName, null, true, true); //read whole list
            SaveStatsForAttrList(list, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SaveStatsForAttrList(AttributeList list, String action) {
        try {
            // vector for row
            Vector vec = new Vector();
            // Missing attributes become empty strings, so every row has the same six fields in the
            // same order.
            vec.add(Attribute.getSingleStringValueOrDefault(list, TagFromName.StudyDate, ""));
            vec.add(Attribute.getSingleStringValueOrDefault(list, TagFromName.Modality, ""));
            vec.add(Attribute.getSingleStringValueOrDefault(list, TagFromName.PatientName, ""));
            vec.add(Attribute.getSingleStringValueOrDefault(list, TagFromName.InstitutionName, ""));
            vec.add(Attribute.getSingleStringValueOrDefault(list, TagFromName.ManufacturerModelName, ""));
            vec.add(action);

            // all data add to string
            String fullString = "";
            for (int n = 0; n < vec.size(); n++) {
                // Each value is quoted and followed by ";", so values "CT" and "send" give
                // "CT";"send"; with a trailing separator.
                String str = "\"" + vec.get(n) + "\";";
                fullString += str;
            }

            // Opened in append mode and closed after each row, so rows from separate calls
            // accumulate in the file.
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(mStatsFilePath, true)));

            writer.write(fullString);
            writer.newLine();
            writer.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String mStatsFilePath;
}
