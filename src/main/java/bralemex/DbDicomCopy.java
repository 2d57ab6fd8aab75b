/*
 * Command-line step that moves a DICOM file from root/name into root/dest/Loc/<StudyInstanceUID>/,
 * filing it by study. Standard output and error are closed first and every exception is swallowed,
 * so it reports nothing. Fewer than three arguments do nothing.
 */
package bralemex;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomInputStream;
import com.pixelmed.dicom.TagFromName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbDicomCopy {
    
    public static void main(String[] args) {
        if (args.length < 3) {
            return;
        }
        try {
            System.out.close();
            System.err.close();
            String path_root = args[0];
            String path_name = args[1];
            String path_dest = args[2];
            String path_temp = path_root+File.separator;
            String path_to_move = path_temp+path_name;
            String studyUid = null;
            AttributeList al = new AttributeList();
            InputStream is = new FileInputStream(path_to_move);
            DicomInputStream di = new DicomInputStream(is);
            // Reading stops at SeriesInstanceUID, which comes after StudyInstanceUID in tag order,
            // so the study UID has already been parsed.
            al.read(di, TagFromName.SeriesInstanceUID);
            is.close();
            studyUid = Attribute.getSingleStringValueOrDefault(al, TagFromName.StudyInstanceUID, "");
            path_temp = path_root+File.separator+path_dest+File.separator+"Loc"+File.separator;
            File loc_dir = new File(path_temp);
            path_temp = path_temp + studyUid;
            path_temp = path_temp + File.separator;
            File fc = new File(path_temp);
            // The move is skipped if the UID would lead outside Loc, for example one containing
            // ..; an empty UID resolves to Loc itself and is accepted.
            if (!isWithin(loc_dir, fc)) {
                return;
            }
            fc.mkdirs();
            MoveFile(path_to_move, path_temp + path_name);
        } catch (Exception e) {
        }
    }
    
    private static boolean isWithin(File base, File target) throws IOException {
        String b = base.getCanonicalPath();
        String t = target.getCanonicalPath();
        // The separator suffix keeps a target of /x/Loc2 from matching a base of /x/Loc.
        String prefix = b.endsWith(File.separator) ? b : b + File.separator;
        return t.equals(b) || t.startsWith(prefix);
    }
    
    public static void MoveFile(String from, String to) {
        File fto = new File(to);
        File ffrom = new File(from);
        boolean moved = ffrom.renameTo(fto);
        // If the rename fails, for instance because the target exists, the target is deleted and
        // the rename is tried once more; that second result is not checked.
        if (!moved) {
            fto.delete();
            ffrom.renameTo(fto);
        }
    }
    
}
