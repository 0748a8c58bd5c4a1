/*
 * A plain holder for one resultList.php row. The constructor takes every column and keeps ten of
 * them in public fields; the IDs and the image URL are dropped.
 */
package app.models;

/**
 * One exam result of a child as resultList.php returns it. Only the values ResultListActivity shows
 * are kept.
 */
public class ResultItem {
    public String examName, examDate, className, classSection, grade, rank, result;
    public int total;
    public double obtained, percent;

    public ResultItem(int sesID, int campusID, int classID, int secID, int examID, int familyID, int studentID,
                      int registrationDetailID, String examName, String sesName, String classFullName,
                      String classShortName, String secFullName, String secShortName, int total, double obtained,
                      double per, String grade, String rank, String result, String imgStd) {
        this.examName = examName;
        // examDate holds the session name (sesName), not a date. className and classSection take
        // the full class and section names, not the short ones.
        this.examDate = sesName;
        this.className = classFullName;
        this.classSection = secFullName;
        this.total = total;
        this.obtained = obtained;
        this.percent = per;
        this.grade = grade;
        this.rank = rank;
        this.result = result;
    }
}
