package app.models;

/**
 * One child of the family as kidsList.php returns it (kids lists of the diary and results screens).
 * The constructor takes every column; only the ones the screens show are kept.
 */
public class DailyDiaryEntry {
    public int studentID, registrationID;
    public String studentName, fatherName, classFullName, secFullName, imgStd;
    /** File name (without ".jpg") of the cached photo under parentPortal/. */
    public String imageName;

    public DailyDiaryEntry(int familyDetailID, int familyID, int studentDetailID, int studentID,
                           int registrationDetailID, int registrationID, int rollNo, int classID, int secID,
                           String grNo, String studentName, String shortName, String fatherName, String guardian,
                           String dob, String gender, String pob, String birthCertificateNo, String cnic,
                           String address, String phone, String mobile1, String mobile2, String email, String fax,
                           String registrationStatus, String classFullName, String classShortName,
                           String secFullName, String secShortName, String imgStd) {
        this.studentID = studentID;
        this.registrationID = registrationID;
        this.studentName = studentName;
        this.fatherName = fatherName;
        this.classFullName = classFullName;
        this.secFullName = secFullName;
        this.imgStd = imgStd;
        this.imageName = String.valueOf(studentID);
    }
}
