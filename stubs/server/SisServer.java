/*
 * Stand-in for the university's SIS server, which can't be had here. It serves the one endpoint
 * that the app talks to, /sci/authjson.php (form POSTs, req=...), and the profile photos, from the
 * data file stubs/sis-data.json, and keeps its state in memory while it runs.
 * Start from the project root: mvn -q test-compile exec:java -Dexec.args=PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SisServer {

    private static final String COOKIE = "SISSESSID";

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    /** What was asked, in order: the req of each POST, or the path of each other request. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        SisServer server = new SisServer(Integer.parseInt(args[0]), Paths.get("stubs"));
        System.out.println("SIS stand-in on http://127.0.0.1:" + server.port());
    }

    /** Serves on 127.0.0.1 (port 0 picks a free one), reading sis-data.json and photo.png in dir. */
    public SisServer(int port, Path dir) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dir.resolve("sis-data.json")), StandardCharsets.UTF_8));
        byte[] photo = Files.readAllBytes(dir.resolve("photo.png"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/sci/authjson.php") && exchange.getRequestMethod().equals("POST")) {
                    answer(exchange);
                } else {
                    requests.add(path);
                    boolean known = false;
                    for (JSONObject student : students()) {
                        known |= path.equals(student.getJSONArray("profile").getString(0));
                    }
                    send(exchange, known ? 200 : 404, "image/png", known ? photo : new byte[0]);
                }
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String req = String.valueOf(form.get("req"));
        requests.add(req);
        JSONObject reply;
        if (req.equals("login")) {
            reply = login(exchange, form.get("uname"), form.get("pw"));
        } else {
            JSONObject student = sessions.get(sessionOf(exchange.getRequestHeaders().getFirst("Cookie")));
            reply = student == null ? error("Please sign in to continue.") : handle(req, form, student);
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject login(HttpExchange exchange, String uname, String pw) throws JSONException {
        for (JSONObject student : students()) {
            if (student.getString("uname").equals(uname) && student.getString("pw").equals(pw)) {
                String id = UUID.randomUUID().toString();
                sessions.put(id, student);
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
                return new JSONObject().put("logged", "ok").put("reg_no", student.getString("reg_no"));
            }
        }
        return new JSONObject().put("logged", "no").put("error", "Invalid user name or password.");
    }

    private static String sessionOf(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
        }
        return null;
    }

    private JSONObject handle(String req, Map<String, String> form, JSONObject student) throws JSONException {
        switch (req) {
            case "get_std_details":
                JSONObject details = new JSONObject();
                for (String key : new String[]{"profile", "privateDetails", "selectionDetails", "statDetails", "emgDetails"}) {
                    JSONArray values = new JSONArray();
                    JSONArray given = student.getJSONArray(key);
                    for (int i = 0; i < given.length(); i++) {
                        values.put(new JSONObject().put("value", given.get(i)));
                    }
                    details.put(key, values);
                }
                return details;
            case "view_departments":
                return new JSONObject().put("department", data.getJSONArray("departments"));
            case "exam_schedule":
                return examSchedule(student);
            case "view_medicals":
                return medicals(student);
            case "apply_medicals":
                return "2".equals(form.get("need")) ? applyMedicals(student, ids(form.get("data"))) : absentCourses(student);
            case "reset_pw":
                student.put("pw", form.get("new_pw"));
                return ok().put("valid", "Your password has been changed.");
            case "view_courses":
                return courses(student);
            case "view_courses_to_apply":
                String sem = form.get("sem");
                return "3".equals(form.get("need")) ? applyCourses(student, sem, ids(form.get("data"))) : coursesToApply(student, sem);
            case "registration_exams":
                String need = String.valueOf(form.get("need"));
                return need.equals("2") || need.equals("3") ? confirmExams(student, need.equals("2") ? "standard" : "repeat") : examRegistration(student);
            case "view_results":
                return results(student);
            default:
                return error("Unknown request.");
        }
    }

    private JSONObject examSchedule(JSONObject student) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray exams = data.getJSONArray("exams");
        for (int i = 0; i < exams.length(); i++) {
            JSONObject exam = exams.getJSONObject(i);
            if (!registered(student).contains(exam.getInt("course"))) continue;
            JSONObject course = course(exam.getInt("course"));
            String[] ymd = exam.getString("date").split("-");
            rows.put(new JSONObject().put("exam_date", exam.getString("date"))
                    .put("exam_date_day", ymd[2]).put("exam_date_month", ymd[1]).put("exam_date_year", ymd[0])
                    .put("exam_session", exam.getString("session")).put("exam_time", exam.getString("time"))
                    .put("exam_period", exam.getString("period")).put("exam_course_unit", course.getString("course_unit"))
                    .put("exam_course_name", course.getString("title")).put("exam_course_type", type(course))
                    .put("exam_hall", exam.getString("hall")).put("exam_schedule_status", exam.getString("status"))
                    .put("exam_schedule_last_update", exam.getString("last_update")));
        }
        return rows.length() == 0 ? error("You have no exams scheduled.") : ok().put("exam_schedule", rows);
    }

    private JSONObject medicals(JSONObject student) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray medicals = student.getJSONArray("medicals");
        for (int i = 0; i < medicals.length(); i++) {
            JSONObject medical = medicals.getJSONObject(i);
            JSONObject course = course(medical.getInt("course"));
            rows.put(new JSONObject().put("course_title", course.getString("title"))
                    .put("course_unit", course.getString("course_unit"))
                    .put("course_exam_date", missed(student).get(medical.getInt("course")))
                    .put("course_mc_status", medical.getString("status"))
                    .put("course_mc_from", medical.opt("from")).put("course_mc_to", medical.opt("to")));
        }
        return rows.length() == 0 ? error("You have no medicals.") : ok().put("medicals", rows);
    }

    /** Missed exams that have no medical yet. */
    private JSONObject absentCourses(JSONObject student) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int id : withoutMedical(student)) {
            JSONObject course = course(id);
            rows.put(new JSONObject().put("course_title", course.getString("title"))
                    .put("course_unit", course.getString("course_unit")).put("course_id", String.valueOf(id))
                    .put("course_credits", course.getString("credits")).put("course_level", course.getString("level"))
                    .put("course_type", type(course)));
        }
        return rows.length() == 0 ? error("You have no missed exams to apply medicals for.") : ok().put("absent_courses", rows);
    }

    private JSONObject applyMedicals(JSONObject student, List<Integer> ids) throws JSONException {
        List<Integer> open = withoutMedical(student);
        if (ids.isEmpty() || !open.containsAll(ids)) return error("These courses can't take a medical.");
        for (int id : new HashSet<>(ids)) {
            student.getJSONArray("medicals").put(new JSONObject().put("course", id).put("status", "Pending")
                    .put("from", JSONObject.NULL).put("to", JSONObject.NULL));
        }
        return ok();
    }

    private List<Integer> withoutMedical(JSONObject student) throws JSONException {
        List<Integer> open = new ArrayList<>(missed(student).keySet());
        JSONArray medicals = student.getJSONArray("medicals");
        for (int i = 0; i < medicals.length(); i++) {
            open.remove(Integer.valueOf(medicals.getJSONObject(i).getInt("course")));
        }
        return open;
    }

    private JSONObject courses(JSONObject student) throws JSONException {
        JSONObject reply = new JSONObject();
        List<String> empty = new ArrayList<>();
        for (String sem : new String[]{"1", "2"}) {
            JSONArray rows = new JSONArray();
            for (JSONObject course : catalogue(sem)) {
                if (registered(student).contains(course.getInt("id"))) rows.put(row(course));
            }
            reply.put("courses_sem_" + sem, rows).put("working_count_" + sem, rows.length() > 0 ? "1" : "0");
            if (rows.length() == 0) empty.add(sem);
        }
        reply.put("error_count", empty.size() == 2 ? "1" : "0");
        if (!empty.isEmpty()) reply.put("error", "You have no registered courses for semester " + String.join(" and ", empty) + ".");
        return reply;
    }

    private JSONObject coursesToApply(JSONObject student, String sem) throws JSONException {
        JSONArray rows = new JSONArray();
        int credits = 0;
        for (JSONObject course : catalogue(sem)) {
            if (!registered(student).contains(course.getInt("id"))) {
                rows.put(row(course));
            } else if (course.getString("academic").equals("1")) {
                credits += course.getInt("credits");
            }
        }
        if (rows.length() == 0) return error("There are no courses left to apply for in semester " + sem + ".");
        return ok().put("courses", rows).put("settings", new JSONObject().put("total_credits", credits > 0 ? String.valueOf(credits) : JSONObject.NULL));
    }

    private JSONObject applyCourses(JSONObject student, String sem, List<Integer> ids) throws JSONException {
        Set<Integer> open = new HashSet<>();
        for (JSONObject course : catalogue(sem)) open.add(course.getInt("id"));
        open.removeAll(registered(student));
        if (ids.isEmpty() || !open.containsAll(ids)) return error("These courses can't be added to your course list.");
        for (int id : new HashSet<>(ids)) student.getJSONArray("registrations").put(id);
        return ok();
    }

    /** The standard list is the registered courses, the repeat list those with a failing result. */
    private List<JSONObject> examList(JSONObject student, String kind) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        if (kind.equals("standard")) {
            for (int id : registered(student)) list.add(course(id));
        } else {
            JSONArray results = student.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                if (!result.isNull("gpv") && result.getDouble("gpv") < 1.0) list.add(course(result.getInt("course")));
            }
        }
        return list;
    }

    private JSONObject examRegistration(JSONObject student) throws JSONException {
        JSONObject reply = ok();
        String[][] keys = {{"standard", "st", "1", "3", "5", "7"}, {"repeat", "rp", "2", "4", "6", "8"}};
        for (String[] k : keys) {
            List<JSONObject> list = examList(student, k[0]);
            JSONArray rows = new JSONArray();
            int credits = 0;
            for (JSONObject course : list) {
                JSONObject row = row(course);
                row.remove("lecturer_name");
                rows.put(row);
                credits += course.getInt("credits");
            }
            boolean confirmed = student.optBoolean("confirmed_" + k[0]);
            reply.put("registration_exams_" + k[0], rows)
                    .put("working_count_" + k[2], rows.length() > 0 ? "1" : "0")
                    .put("working_count_" + k[3], "You have no courses for " + k[0] + " exam registration.")
                    .put("working_count_" + k[4], rows.length() > 0 ? "1" : "0")
                    .put("working_count_" + k[5], confirmed ? "1" : "0")
                    .put("warning_" + k[1], "Check these courses before you confirm: a confirmed registration can't be changed. ")
                    .put("info_" + k[1], rows.length() + " exams, " + credits + " credits.")
                    .put("error_" + k[1], "Your " + k[0] + " exam registration is already confirmed.");
        }
        return reply;
    }

    private JSONObject confirmExams(JSONObject student, String kind) throws JSONException {
        if (student.optBoolean("confirmed_" + kind)) return error("Your " + kind + " exam registration is already confirmed.");
        int count = examList(student, kind).size();
        if (count == 0) return error("You have no courses for " + kind + " exam registration.");
        student.put("confirmed_" + kind, true);
        return ok().put("info", "You registered for " + count + " " + kind + " exams. ")
                .put("valid", "Your registration is confirmed. ")
                .put("warning", "Bring your student record book to every exam.");
    }

    private JSONObject results(JSONObject student) throws JSONException {
        JSONObject bySemester = new JSONObject();
        JSONArray results = student.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            JSONObject course = course(result.getInt("course"));
            if (!bySemester.has(result.getString("semester"))) bySemester.put(result.getString("semester"), new JSONArray());
            bySemester.getJSONArray(result.getString("semester")).put(new JSONObject()
                    .put("course_unit", course.getString("course_unit")).put("title", course.getString("title"))
                    .put("type", type(course)).put("grade", result.get("grade")).put("gpv", result.get("gpv"))
                    .put("credit_values", course.getString("credits")).put("level", course.getString("level"))
                    .put("status", result.getString("status")));
        }
        return new JSONObject().put("results", bySemester);
    }

    private JSONObject row(JSONObject course) throws JSONException {
        JSONObject row = new JSONObject().put("id", String.valueOf(course.getInt("id")));
        for (String key : new String[]{"title", "course_unit", "academic", "credits", "core", "compulsory", "lecturer_name"}) {
            row.put(key, course.getString(key));
        }
        return row;
    }

    private static String type(JSONObject course) throws JSONException {
        return course.getString("compulsory").equals("1") ? "Compulsory" : course.getString("core").equals("1") ? "Core" : "Elective";
    }

    private List<JSONObject> students() throws JSONException {
        return objects(data.getJSONArray("students"));
    }

    private List<JSONObject> catalogue(String sem) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject course : objects(data.getJSONArray("courses"))) {
            if (String.valueOf(course.getInt("sem")).equals(sem)) list.add(course);
        }
        return list;
    }

    private JSONObject course(int id) throws JSONException {
        for (JSONObject course : objects(data.getJSONArray("courses"))) {
            if (course.getInt("id") == id) return course;
        }
        throw new JSONException("no course " + id);
    }

    private static List<Integer> registered(JSONObject student) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        JSONArray registrations = student.getJSONArray("registrations");
        for (int i = 0; i < registrations.length(); i++) ids.add(registrations.getInt(i));
        return ids;
    }

    /** Missed exams: course id to exam date. */
    private static Map<Integer, String> missed(JSONObject student) throws JSONException {
        Map<Integer, String> missed = new LinkedHashMap<>();
        for (JSONObject exam : objects(student.getJSONArray("missed"))) missed.put(exam.getInt("course"), exam.getString("exam_date"));
        return missed;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    /** Ticked ids as the app sends them, e.g. "12,7,". */
    private static List<Integer> ids(String data) {
        List<Integer> ids = new ArrayList<>();
        for (String id : String.valueOf(data).split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : -1);
        }
        return ids;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error_count", "0");
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error_count", "1").put("error", message);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
