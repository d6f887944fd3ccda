// Stand-in for the clinic's server (<url>DrInfo/<method>, JSON POSTs, and <site>assets/... images),
// which can't be had here. Backed by an embedded H2 database laid from stubs/clinic.sql; the
// where-clauses the app sends are run as given after this server's own select, and this server's
// own SQL takes values as parameters. What one call stores, the next call reads.
package com.weltarex.uch.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Base64;
import java.util.Locale;

public final class ClinicServer {
    private static final String DOCTOR = "DrCode, DrName, DrNameInEnglish, DesignationInEnglish, DeptName, CostCenterName, Tel, Gender, ElisaCom, NoOfPtPerday, dr_image";
    private static final String NOTICE = "SELECT n.title, n.message, d.DrName AS sender, n.entry_date, n.read_status "
            + "FROM notifications n JOIN doctors d ON d.DrCode = n.DrCode WHERE ";
    private static Connection db;
    private static String lateMethod;
    private static long lateMillis;

    private ClinicServer() {
    }

    /** Starts the server with the data of stubs/clinic.sql, once. */
    static synchronized void start() throws Exception {
        if (db == null) {
            // IGNORECASE: text compares as the clinic's database does, "rahim" finds "Rahim"
            db = DriverManager.getConnection("jdbc:h2:mem:clinic;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;IGNORECASE=TRUE");
            reset();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
            server.createContext("/drAppoint/", ClinicServer::handle);
            server.start();
        }
    }

    /** Lays the data anew from stubs/clinic.sql. */
    static synchronized void reset() throws Exception {
        try (Statement statement = db.createStatement()) {
            statement.execute("DROP ALL OBJECTS");
            statement.execute("RUNSCRIPT FROM 'classpath:/stubs/clinic.sql'");
        }
        lateMethod = null;
    }

    /** A slow server: the next call of that method is answered only after that many milliseconds. */
    static synchronized void answerNextLate(String method, long millis) {
        lateMethod = method;
        lateMillis = millis;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/drAppoint/".length());
        try {
            if (path.startsWith("index.php/DrInfo/") && "POST".equals(exchange.getRequestMethod())) {
                String method = path.substring("index.php/DrInfo/".length()).replaceAll("/$", "");
                if (method.equals(lateMethod)) {
                    lateMethod = null;
                    Thread.sleep(lateMillis);
                }
                JSONObject reply = call(method, new JSONObject(Stubs.body(exchange)));
                if (reply == null) {
                    Stubs.reply(exchange, 404, "text/plain", ("no method " + method).getBytes(StandardCharsets.UTF_8));
                } else {
                    Stubs.replyJson(exchange, reply);
                }
            } else if (path.startsWith("assets/prescription/")) {
                byte[] image = image(path.substring("assets/prescription/".length()));
                Stubs.reply(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            } else if (path.startsWith("assets/dr_image/")) {
                InputStream photo = ClinicServer.class.getClassLoader().getResourceAsStream("stubs/dr_image/" + path.substring("assets/dr_image/".length()));
                byte[] image = photo == null ? new byte[0] : photo.readAllBytes();
                Stubs.reply(exchange, photo == null ? 404 : 200, "image/jpeg", image);
            } else {
                Stubs.reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Stubs.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject call(String method, JSONObject in) throws Exception {
        switch (method) {
            case "get_regi_user_info":
                return ok(patients(query("SELECT * FROM patients WHERE ContactNo = ? ORDER BY ID", in.optString("ContactNo"))))
                        .put("DrUser", query("SELECT " + DOCTOR + ", AppPassword FROM doctors WHERE Tel = ?", in.optString("ContactNo")));
            case "doctors":
                return ok(query("SELECT " + DOCTOR + " FROM doctors" + in.optString("query")));
            case "recently_visited_doctors":
                return ok(query("SELECT " + DOCTOR + " FROM doctors WHERE DrCode IN (SELECT DrCode FROM appointments WHERE RegNo = ?)", in.optString("RegNo")));
            case "getDoctorChamberTime":
                return ok(query("SELECT DaysName, StartHH, StartMM, FinishHH, FinishMM, ChOpCl, chamberTime FROM chamber WHERE DrCode = ? ORDER BY DayNo", in.optString("DrCode")));
            case "getLeave":
                return ok(query("SELECT leave_from, leave_to FROM leaves WHERE DrCode = ? AND (? <> 'NO' OR leave_to >= CURRENT_DATE) ORDER BY leave_from",
                        in.optString("DrCode"), in.optString("all")));
            case "DoctorSerialCheck":
                return ok(new JSONArray().put(serialCheck(in.optString("DrCode"), LocalDate.parse(in.optString("AppDate")))));
            case "appointment_save":
                return saveAppointment(in);
            case "get_user_history":
                return ok(query("SELECT d.DrName, d.DeptName, a.AppDate, a.PatientName, a.DOB, a.AppNo, a.SMSDesc, "
                        + "CASE WHEN a.AppDate < CURRENT_DATE THEN 0 ELSE 1 END AS active_status "
                        + "FROM appointments a JOIN doctors d ON d.DrCode = a.DrCode WHERE a.ContactNo = ? ORDER BY a.AppDate DESC, a.AppNo",
                        in.optString("ContactNo")));
            case "getNotification":
                return ok(query(NOTICE + "EXISTS (SELECT 1 FROM appointments a "
                        + "WHERE a.DrCode = n.DrCode AND a.ContactNo = ? AND (n.VisitDate IS NULL OR a.AppDate = n.VisitDate)) ORDER BY n.entry_date DESC",
                        in.optString("user_id")));
            case "getDrNotification":
                return ok(query(NOTICE + "n.DrCode = ? ORDER BY n.entry_date DESC",
                        in.optString("DrCode")));
            case "notification_save":
                if (in.optString("title").isEmpty() || in.optString("message").isEmpty()) {
                    return refuse("A notice needs a title and a message.");
                }
                update("INSERT INTO notifications (DrCode, VisitDate, title, message) VALUES (?, ?, ?, ?)", in.optString("DrCode"),
                        in.optString("VisitDate").isEmpty() ? null : LocalDate.parse(in.optString("VisitDate")), in.optString("title"), in.optString("message"));
                return saved("Notice saved.");
            case "getPatient":
                return ok(patients(query("SELECT ID, AppNo, RegNo, PatientName, DOB, ContactNo, PatientSex, ArrivalStatus FROM appointments "
                        + "WHERE DrCode = ? AND AppDate = ? ORDER BY AppNo", in.optString("DrCode"), LocalDate.parse(in.optString("VisitDate")))));
            case "change_password":
                return update("UPDATE doctors SET AppPassword = ? WHERE Tel = ?", in.optString("AppPassword"), in.optString("Tel")) > 0
                        ? saved("Password changed.") : refuse("No doctor has that number.");
            case "getPatientDoc":
                return ok(query("SELECT doc.sl, doc.file_name, doc.docType, COALESCE(d.DrName, '') AS DrName, doc.createdAt "
                        + "FROM documents doc LEFT JOIN doctors d ON d.DrCode = doc.DrCode WHERE doc.RegNo = ? ORDER BY doc.sl", in.optString("RegNo")));
            case "savePatientDoc":
                return saveDocument(in);
            case "removePatientDoc":
                return update("DELETE FROM documents WHERE sl = ?", in.optInt("sl")) > 0 ? saved("Document removed.") : refuse("No such document.");
            default:
                return null;
        }
    }

    /** The chamber row of that date's weekday, with the next serial and when it is due. */
    private static JSONObject serialCheck(String drCode, LocalDate date) throws Exception {
        JSONArray rows = query("SELECT c.DaysName, c.StartHH, c.StartMM, c.FinishHH, c.FinishMM, c.ChOpCl, c.chamberTime, d.NoOfPtPerday "
                + "FROM chamber c JOIN doctors d ON d.DrCode = c.DrCode WHERE c.DrCode = ? AND c.DaysName = ?",
                drCode, date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
        if (rows.length() == 0) {
            return new JSONObject().put("ChOpCl", "Close");
        }
        JSONObject row = rows.getJSONObject(0);
        boolean onLeave = query("SELECT 1 FROM leaves WHERE DrCode = ? AND ? BETWEEN CAST(leave_from AS DATE) AND CAST(leave_to AS DATE)",
                drCode, date).length() > 0;
        if (onLeave) {
            row.put("ChOpCl", "Close");
        }
        int serial = query("SELECT ID FROM appointments WHERE DrCode = ? AND AppDate = ?", drCode, date).length() + 1;
        int start = row.getInt("StartHH") * 60 + row.getInt("StartMM");
        int minutesEach = (row.getInt("FinishHH") * 60 + row.getInt("FinishMM") - start) / Math.max(1, row.getInt("NoOfPtPerday"));
        int due = start + (serial - 1) * minutesEach;
        return row.put("HH", due / 60).put("MM", due % 60).put("TotalPatient", serial);
    }

    private static JSONObject saveAppointment(JSONObject in) throws Exception {
        String drCode = in.optString("DrCode");
        LocalDate date = LocalDate.parse(in.optString("AppDate"));
        JSONObject day = serialCheck(drCode, date);
        if ("Close".equals(day.getString("ChOpCl"))) {
            return refuse("The doctor is not available on " + date + ".");
        }
        int serial = day.getInt("TotalPatient");
        if (serial > day.getInt("NoOfPtPerday")) {
            return refuse("The patient limit for " + date + " has been filled up.");
        }
        String regNo = in.optString("RegNo");
        if (regNo.isEmpty()) {
            regNo = String.format("P%06d", query("SELECT NEXT VALUE FOR regno_seq AS n").getJSONObject(0).getInt("n"));
            update("INSERT INTO patients (RegNo, PatientName, DOB, PatientSex, ContactNo) VALUES (?, ?, ?, ?, ?)",
                    regNo, in.optString("PatientName"), in.optString("DOB"), in.optString("PatientSex"), in.optString("ContactNo"));
        }
        String text = "Dear " + in.optString("PatientName") + ", your appointment with " + in.optString("DrName") + " on " + date
                + " is confirmed. Serial No. " + serial + ".";
        update("INSERT INTO appointments (AppNo, DrCode, AppDate, RegNo, PatientName, DOB, PatientSex, ContactNo, CostCenterName, SMSDesc) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", serial, drCode, date, regNo, in.optString("PatientName"), in.optString("DOB"),
                in.optString("PatientSex"), in.optString("ContactNo"), in.optString("CostCenterName"), text);
        return new JSONObject().put("status", 201).put("data", text);
    }

    private static JSONObject saveDocument(JSONObject in) throws Exception {
        byte[] image = Base64.getMimeDecoder().decode(in.optString("Prescription_image_string"));
        if (image.length == 0) {
            return refuse("No image was sent.");
        }
        String drCode = in.optString("DrCode");
        try (PreparedStatement insert = db.prepareStatement("INSERT INTO documents (RegNo, DrCode, AppointID, docType, image) VALUES (?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            bind(insert, in.optString("RegNo"), drCode, in.optString("ID"), drCode.isEmpty() ? "Document" : "Prescription", image);
            insert.executeUpdate();
            try (ResultSet keys = insert.getGeneratedKeys()) {
                keys.next();
                int sl = keys.getInt(1);
                update("UPDATE documents SET file_name = ? WHERE sl = ?", in.optString("RegNo") + "_" + sl + ".png", sl);
            }
        }
        return saved("Document saved.");
    }

    private static byte[] image(String fileName) throws Exception {
        try (PreparedStatement select = db.prepareStatement("SELECT image FROM documents WHERE file_name = ?")) {
            bind(select, fileName);
            try (ResultSet rows = select.executeQuery()) {
                return rows.next() ? rows.getBytes(1) : null;
            }
        }
    }

    /** Adds the ages that the app reads to each row with a DOB (yyyy-MM-dd or dd/MM/yyyy). */
    private static JSONArray patients(JSONArray rows) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String dob = row.optString("DOB");
            Period age = Period.between(LocalDate.parse(dob, DateTimeFormatter.ofPattern(dob.contains("/") ? "d/M/yyyy" : "yyyy-M-d")), LocalDate.now());
            row.put("AgeYear", age.getYears()).put("AgeMon", age.getMonths()).put("AgeDay", age.getDays())
                    .put("PatientAge", age.getYears() + " Years " + age.getMonths() + " Months " + age.getDays() + " Days");
        }
        return rows;
    }

    private static JSONArray query(String sql, Object... values) throws Exception {
        try (PreparedStatement select = db.prepareStatement(sql)) {
            bind(select, values);
            try (ResultSet rows = select.executeQuery()) {
                ResultSetMetaData columns = rows.getMetaData();
                JSONArray out = new JSONArray();
                while (rows.next()) {
                    JSONObject row = new JSONObject();
                    for (int c = 1; c <= columns.getColumnCount(); c++) {
                        Object value = rows.getObject(c);
                        if (value instanceof Timestamp) {
                            value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
                        } else if (value instanceof java.sql.Date) {
                            value = value.toString();
                        }
                        row.put(columns.getColumnLabel(c), value == null ? JSONObject.NULL : value);
                    }
                    out.put(row);
                }
                return out;
            }
        }
    }

    private static int update(String sql, Object... values) throws Exception {
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            bind(statement, values);
            return statement.executeUpdate();
        }
    }

    private static void bind(PreparedStatement statement, Object... values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
    }

    private static JSONObject ok(JSONArray data) throws Exception {
        return new JSONObject().put("status", 200).put("data", data);
    }

    private static JSONObject saved(String message) throws Exception {
        return new JSONObject().put("status", 201).put("message", message);
    }

    /** A refusal: HTTP 200 with another status and a message, as the app reads it. */
    private static JSONObject refuse(String message) throws Exception {
        return new JSONObject().put("status", 400).put("message", message);
    }
}
