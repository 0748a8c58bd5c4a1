package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school's portal server, which can't be had here. It serves the server lookup
 * (parents/getServer.php), every school endpoint the app posts to and the images under dist/img/,
 * all on one port, and names its own base URL as the school's host. The data comes from
 * portal.json and the images from img/ in its data directory. No SMS is sent: a requested OTP is
 * printed to System.out and kept in {@link #otps}. OTPs, passwords and e-mails changed through it
 * live in memory only, for the server's life.
 *
 * Every request is a POST of a JSON object of strings; every reply is {"result":[rows]}, and a
 * failure is {"result":[{"ERROR":"text"}]}.
 */
public class PortalServer {

    /**
     * The data endpoints: where the rows come from, a list of the school ("school.name"), the
     * family's students ("students", one row each) or a list in each student ("students.name");
     * the request field the rows must match ("" for none); and the fields of a reply row, the
     * ones the app's handlers read.
     */
    static final String[][] ENDPOINTS = {
        {"familyInfo.php", "students", "", "studentID familyID studentName shortName fatherName guardian dob gender pob"
            + " birthCertificateNo cnic address phone mobile1 mobile2 email fax status registrationID grNo rollNo"
            + " registrationStatus classID secID classFullName classShortName secFullName secShortName imgStd"},
        {"familyBalance.php", "students", "", "familyID studentID registrationID studentName shortName fatherName guardian"
            + " phone mobile1 mobile2 email fax classShortName secShortName balance balanceDetail feeDetail imgStd"},
        {"familyAttendance.php", "students", "", "familyID studentID registrationID studentName shortName fatherName"
            + " guardian phone mobile1 mobile2 email fax classShortName secShortName todayStatus monthlyStatus"
            + " sessionStatus imgStd"},
        {"kidsList.php", "students", "", "familyDetailID familyID studentDetailID studentID registrationDetailID"
            + " registrationID rollNo classID secID grNo studentName shortName fatherName guardian dob gender pob"
            + " birthCertificateNo cnic address phone mobile1 mobile2 email fax registrationStatus classFullName"
            + " classShortName secFullName secShortName imgStd"},
        {"paymentHistory.php", "students.payments", "", "familyID registrationID feeDetailID particulars actualSecFee"
            + " studentFee receivedFee receiptID receivedValueDate"},
        {"dailyDiary.php", "students.diary", "studentID", "familyID studentID registrationID shortName fatherName"
            + " classShortName secShortName englishDiary extraEnglishNote urduDiary extraUrduNote diaryDate imgStd"},
        {"resultList.php", "students.results", "studentID", "sesID campusID classID secID examID familyID studentID"
            + " registrationDetailID examName sesName classFullName classShortName secFullName secShortName total"
            + " obtained per grade rank result imgStd"},
        {"notifications.php", "school.notifications", "", "notificationDate isInEnglish englishTitle"
            + " englishNotification englishAuthority urduTitle urduNotification urduAuthority"},
        {"youtubeCategoryList.php", "school.youtubeCategories", "", "youtubeCategoryID categoryName"},
        {"youtubeSubCategoryList.php", "school.youtubeSubCategories", "youtubeCategoryID",
            "youtubeSubCategoryID subCategoryName"},
        {"youtubePlayList.php", "school.youtubePlaylists", "youtubeSubCategoryID", "youtubePlaylistID playlistName"},
        {"youtubeVideoList.php", "school.youtubeVideos", "youtubePlaylistID", "youtubeChanelID youtubePlaylistID"
            + " videoLink videoName shortDesc longDesc sortID createDate active imgUrl"},
    };

    /** Fields a student's row takes from its family or school: "name" or "name=field". */
    static final String[] STUDENT_ROW_FIELDS = {"campusID", "sesID", "sesName", "familyID", "familyDetailID",
        "fatherName", "guardian", "address=fatherAddress", "phone=fatherPhone", "mobile1=fatherMobile1",
        "mobile2=fatherMobile2", "email=fatherEmail", "fax=fatherFax"};

    static final String BAD_LOGIN = "Invalid E-mail or Password";

    /** Pending OTPs, keyed "SCHOOLCODE/familyID" (the code as in portal.json), e.g. "ANGS/1001". */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    public final HttpServer server;
    public final File dir;
    public final JSONArray schools;
    public final Random random = new SecureRandom();

    public PortalServer(HttpServer server, File dir) throws IOException {
        this.server = server;
        this.dir = dir;
        try {
            String text = new String(Files.readAllBytes(new File(dir, "portal.json").toPath()), StandardCharsets.UTF_8);
            schools = new JSONObject(text).getJSONArray("schools");
        } catch (JSONException e) {
            throw new IOException("portal.json: " + e.getMessage(), e);
        }
    }

    /** Starts on 127.0.0.1 with the data in stubs/portal; port 0 takes a free port. */
    public static PortalServer start(int port) throws IOException {
        return start(port, new File("stubs/portal"));
    }

    public static PortalServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PortalServer portal = new PortalServer(server, dir);
        server.createContext("/", portal::handle);
        server.start();
        return portal;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: [port (default 8080)] [data directory (default stubs/portal)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PortalServer portal = start(port, new File(args.length > 1 ? args[1] : "stubs/portal"));
        System.out.println("Portal stand-in at " + portal.baseUrl());
        System.out.println("Lookup URL: " + portal.baseUrl() + "parents/getServer.php");
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/dist/img/")) {
                serveImage(exchange, path.substring("/dist/img/".length()));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply;
            try {
                JSONArray rows = answer(path.substring(path.lastIndexOf('/') + 1),
                        new JSONObject(body.trim().isEmpty() ? "{}" : body));
                reply = new JSONObject().put("result", rows).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                reply = ("{\"result\":[{\"ERROR\":\"Bad request\"}]}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } finally {
            exchange.close();
        }
    }

    public void serveImage(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(dir, "img"), name);
        if (name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The rows for one request to an endpoint (the file name, e.g. "login.php"). */
    public JSONArray answer(String endpoint, JSONObject request) throws JSONException {
        if (endpoint.equals("getServer.php")) {
            if (school(request.optString("clientLoginCode")) == null) {
                return error("Unknown school code");
            }
            return rows(new JSONObject().put("kcsHostName", baseUrl()));
        }
        JSONObject school = school(request.optString("schoolCode"));
        if (school == null) {
            return error("Unknown school code");
        }
        switch (endpoint) {
            case "otp.php":
                return requestOtp(school, request);
            case "login.php":
                return login(school, request);
            case "resetOtpPwd.php":
                return resetOtpPassword(school, request);
        }
        JSONObject family = find(school, "familyID", request.optString("familyID"));
        String pwd = request.optString("pwd");
        if (family == null || !family.getString("fatherEmail").equalsIgnoreCase(request.optString("email"))
                || pwd.isEmpty() || !pwd.equals(family.getString("password"))) {
            return error(BAD_LOGIN);
        }
        if (endpoint.equals("reset_family_email_pwd_url.php")) {
            return resetEmailOrPassword(school, family, request);
        }
        for (String[] e : ENDPOINTS) {
            if (e[0].equals(endpoint)) {
                return select(school, family, e[1], e[2], e[3].split(" "), request);
            }
        }
        return error("Unknown request " + endpoint);
    }

    /** Checks the family ID and mobile number, then keeps and prints a new 6-digit OTP. */
    public JSONArray requestOtp(JSONObject school, JSONObject request) throws JSONException {
        JSONObject family = find(school, "familyID", request.optString("familyID"));
        String mobile = digits(request.optString("mobileNo"));
        if (family == null || mobile.isEmpty() || !(mobile.equals(digits(family.getString("fatherMobile1")))
                || mobile.equals(digits(family.getString("fatherMobile2"))))) {
            return error("Provided information is invalid as per our record");
        }
        String key = school.getString("schoolCode") + "/" + family.getString("familyID");
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        otps.put(key, otp);
        System.out.println("OTP for " + key + " (mobile " + request.optString("mobileNo") + "): " + otp);
        return rows(new JSONObject().put("SUCCESS", "OTP sent"));
    }

    /** A pending OTP gives the short OTP-login row; the password gives the full login row. */
    public JSONArray login(JSONObject school, JSONObject request) throws JSONException {
        JSONObject family = find(school, "fatherEmail", request.optString("email"));
        String pwd = request.optString("pwd");
        if (family == null || pwd.isEmpty()) {
            return error(BAD_LOGIN);
        }
        String code = school.getString("schoolCode");
        String familyID = family.getString("familyID");
        if (pwd.equals(otps.get(code + "/" + familyID))) {
            return rows(new JSONObject().put("isOtpLogin", "1").put("schoolCode", code).put("familyID", familyID)
                    .put("fatherName", family.getString("fatherName")).put("fatherEmail", family.getString("fatherEmail")));
        }
        if (!pwd.equals(family.getString("password"))) {
            return error(BAD_LOGIN);
        }
        JSONObject row = new JSONObject().put("isOtpLogin", "0");
        for (String field : new String[] {"schoolCode", "schoolName", "schoolAddress", "schoolContact", "sesID"}) {
            row.put(field, school.getString(field));
        }
        copy(family, row);
        row.remove("password");
        row.remove("familyDetailID");
        String[][] lists = {{"studentIDs", "studentID"}, {"registrationIDs", "registrationID"},
            {"studentNames", "studentName"}, {"classes", "classShortName"}};
        JSONArray students = family.getJSONArray("students");
        for (String[] list : lists) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i < students.length(); i++) {
                values.add(students.getJSONObject(i).getString(list[1]));
            }
            row.put(list[0], String.join(",", values));
        }
        return rows(row);
    }

    /** Sets the new password when pwd is the family's pending OTP, and drops the OTP. */
    public JSONArray resetOtpPassword(JSONObject school, JSONObject request) throws JSONException {
        JSONObject family = find(school, "familyID", request.optString("familyID"));
        String key = school.getString("schoolCode") + "/" + request.optString("familyID");
        String otp = otps.get(key);
        String newPassword = request.optString("newPassword");
        if (family == null || !family.getString("fatherEmail").equalsIgnoreCase(request.optString("email"))
                || otp == null || !otp.equals(request.optString("pwd"))) {
            return error("Invalid OTP");
        }
        if (newPassword.isEmpty()) {
            return error("New password is empty");
        }
        family.put("password", newPassword);
        otps.remove(key);
        return rows(new JSONObject().put("SUCCESS", "Password updated"));
    }

    public JSONArray resetEmailOrPassword(JSONObject school, JSONObject family, JSONObject request) throws JSONException {
        String result = "Failed";
        String newEmail = request.optString("newFatherEmail");
        String newPassword = request.optString("newPassword");
        if (request.optString("selectionCriteria").equals("Email")) {
            JSONObject owner = find(school, "fatherEmail", newEmail);
            if (!newEmail.isEmpty() && (owner == null || owner == family)) {
                family.put("fatherEmail", newEmail);
                result = "Success";
            }
        } else if (request.optString("selectionCriteria").equals("Password")) {
            if (!newPassword.isEmpty() && request.optString("oldPassword").equals(family.getString("password"))) {
                family.put("password", newPassword);
                result = "Success";
            }
        }
        return rows(new JSONObject().put("qryResult", result));
    }

    /**
     * The family's rows from one place (see ENDPOINTS) that match the filter field, with the given
     * fields. Image paths (imgStd, imgUrl) are stored relative and made absolute on this server.
     */
    public JSONArray select(JSONObject school, JSONObject family, String where, String filter, String[] fields,
            JSONObject request) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        if (where.startsWith("school.")) {
            JSONArray list = school.getJSONArray(where.substring("school.".length()));
            for (int i = 0; i < list.length(); i++) {
                found.add(list.getJSONObject(i));
            }
        } else {
            JSONArray students = family.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                JSONObject student = students.getJSONObject(i);
                JSONObject studentRow = new JSONObject();
                for (String spec : STUDENT_ROW_FIELDS) {
                    String name = spec.split("=")[0];
                    String field = spec.substring(spec.indexOf('=') + 1);
                    studentRow.put(name, family.has(field) ? family.getString(field) : school.getString(field));
                }
                copy(student, studentRow);
                if (where.equals("students")) {
                    found.add(studentRow);
                    continue;
                }
                JSONArray list = student.getJSONArray(where.substring("students.".length()));
                for (int j = 0; j < list.length(); j++) {
                    found.add(copy(list.getJSONObject(j), copy(studentRow, new JSONObject())));
                }
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject row : found) {
            if (!filter.isEmpty() && !row.getString(filter).equals(request.optString(filter))) {
                continue;
            }
            JSONObject reply = new JSONObject();
            for (String field : fields) {
                reply.put(field, field.startsWith("img") ? baseUrl() + row.getString(field) : row.getString(field));
            }
            rows.put(reply);
        }
        return rows.length() == 0 ? error("No record found") : rows;
    }

    /** Copies the text fields of from into to (lists are left out) and returns to. */
    public JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
        JSONArray names = from.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            if (!(from.get(names.getString(i)) instanceof JSONArray)) {
                to.put(names.getString(i), from.get(names.getString(i)));
            }
        }
        return to;
    }

    /** The school with this code (any case), or null. */
    public JSONObject school(String code) throws JSONException {
        for (int i = 0; i < schools.length(); i++) {
            if (schools.getJSONObject(i).getString("schoolCode").equalsIgnoreCase(code.trim())) {
                return schools.getJSONObject(i);
            }
        }
        return null;
    }

    /** The school's family whose field equals value (any case), or null. */
    public JSONObject find(JSONObject school, String field, String value) throws JSONException {
        JSONArray families = school.getJSONArray("families");
        for (int i = 0; i < families.length(); i++) {
            if (families.getJSONObject(i).getString(field).equalsIgnoreCase(value.trim())) {
                return families.getJSONObject(i);
            }
        }
        return null;
    }

    public static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    public static JSONArray rows(JSONObject row) {
        return new JSONArray().put(row);
    }

    public static JSONArray error(String text) throws JSONException {
        return rows(new JSONObject().put("ERROR", text));
    }
}
