/*
 * Stand-in for the app's backend web service (www.health-tracker.example), which can't be had
 * here. It answers the calls that the app's code makes, doing the work from its own data: the
 * starting data in stubs/backend/data.txt, and in memory all that the app sends. It listens on
 * 127.0.0.1:80; the hosts file stubs/hosts points the app's host names at it. Answers are one
 * line of JSON (or the plain text the callers expect) with HTTP 200; calls the app never makes
 * get 404.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    public static final String DATA_FILE = "stubs/backend/data.txt";
    private static final String SVC = "/TrackerService/Service1.svc/";
    private static final DateTimeFormatter DAY_MONTH_YEAR = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter MONTH_DAY_YEAR = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static BackendServer running;

    public static class User {
        public String login, password, id, name, type;
    }

    public static class Doctor {
        public String cid, docid, salesid, name, speciality, organization, address, city, pin, contact, email,
                enrolled, lat, lng;
    }

    public static class Visit {
        public String cid, salesid, doctor, vtime, status = "", remark = "", kit = "", followup = "";
        public LocalDate date;
    }

    public static class Weight {
        public String user;
        public LocalDate date;
        public BigDecimal weight;
    }

    public static class Feedback {
        public String cdid, cid, status, remark, prodid, qty, payment, date;
        public LocalDate inserted;
    }

    public String version;
    public final List<User> users = new ArrayList<>();
    public final List<Doctor> doctors = new ArrayList<>();
    public final List<Visit> visits = new ArrayList<>();
    public final List<Weight> weights = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    /** update_Android_IME: Join_Id to {registration id, device id}. */
    public final Map<String, String[]> devices = new HashMap<>();
    /** Each call that reached the server: its name, then its query or its body. */
    public final List<String> calls = new ArrayList<>();
    /** PostSalesmanLocInsert: each fix as {salesid, lat, lng}. */
    public final List<String[]> salesmanLocations = new ArrayList<>();
    private int nextId;

    /**
     * Starts the server once per JVM, or gives the running one its starting data again.
     */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            BackendServer server = new BackendServer();
            server.load();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        } else {
            running.load();
        }
        return running;
    }

    public synchronized void load() throws IOException {
        users.clear();
        doctors.clear();
        visits.clear();
        weights.clear();
        feedbacks.clear();
        devices.clear();
        salesmanLocations.clear();
        calls.clear();
        nextId = 1000;
        LocalDate today = LocalDate.now();
        for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "version":
                    version = f[1];
                    break;
                case "user":
                    User u = new User();
                    u.login = f[1];
                    u.password = f[2];
                    u.id = f[3];
                    u.name = f[4];
                    u.type = f[5];
                    users.add(u);
                    break;
                case "doctor":
                    Doctor d = new Doctor();
                    d.cid = f[1];
                    d.docid = f[2];
                    d.salesid = f[3];
                    d.name = f[4];
                    d.speciality = f[5];
                    d.organization = f[6];
                    d.address = f[7];
                    d.city = f[8];
                    d.pin = f[9];
                    d.contact = f[10];
                    d.email = f[11];
                    d.enrolled = f[12];
                    d.lat = f[13];
                    d.lng = f[14];
                    doctors.add(d);
                    break;
                case "visit":
                    addVisit(f[1], f[2], f[3], today.plusDays(Integer.parseInt(f[4])), f[5]);
                    break;
                case "weight":
                    Weight w = new Weight();
                    w.user = f[1];
                    w.date = today.plusDays(Integer.parseInt(f[2]));
                    w.weight = new BigDecimal(f[3]);
                    weights.add(w);
                    break;
                case "feedback":
                    Feedback fb = new Feedback();
                    fb.cdid = f[1];
                    fb.cid = f[2];
                    fb.status = f[3];
                    fb.remark = f[4];
                    fb.prodid = f[5];
                    fb.qty = f[6];
                    fb.payment = f[7];
                    fb.date = f[8].isEmpty() ? "" : today.plusDays(Integer.parseInt(f[8])).format(COMPACT);
                    fb.inserted = today.plusDays(Integer.parseInt(f[9]));
                    feedbacks.add(fb);
                    break;
                default:
                    throw new IOException("Unknown line in " + DATA_FILE + ": " + line);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(), body);
            }
        } catch (Exception e) {
            answer = "";
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            boolean json = answer.startsWith("[") || answer.startsWith("{");
            exchange.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private String answer(String path, String rawQuery, String body) throws JSONException {
        Map<String, String> q = query(rawQuery);
        if (path.equals("/mobileVersion.aspx")) {
            calls.add("mobileVersion.aspx " + rawQuery);
            return version;
        }
        if (!path.startsWith(SVC)) {
            return null;
        }
        String call = path.substring(SVC.length());
        JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        calls.add(call + " " + (body.isEmpty() ? rawQuery : body));
        switch (call) {
            case "Lantania_Login":
                return login(q.get("email_id"), q.get("password"));
            case "update_Android_IME":
                devices.put(q.get("joinid"), new String[]{q.get("androidid"), q.get("ime")});
                return "1";
            case "track_me_DisplayWeight":
                return weightList(q.get("user_id"));
            case "track_me_gain":
                return weightChange(q.get("User_Id"));
            case "track_me_insert":
                return insertWeight(q.get("user_id"), q.get("W_Date"), q.get("W_Weight"));
            case "mycalender":
                return calendar(in.optString("flag"), in.optString("salesid"));
            case "EnrolledTargetDoctor_search":
                return searchDoctors(in.optString("name"), in.optString("lat"), in.optString("lng"), in.optString("salesid"));
            case "Salesman_Schedule":
                return scheduleList(q.get("joinid"), "1");
            case "Salesman_Target":
                return scheduleList(q.get("joinid"), "0");
            case "Sales_assign":
                return assign(q.get("cid"), q.get("joind_id"), q.get("actiondate"), q.get("visittime"), q.get("status"));
            case "targetentry":
                return targetEntry(in);
            case "salesman_loc_display":
                return "4".equals(q.get("flag")) ? visitDetails(q.get("JoinID"), q.get("CID")) : null;
            case "visitplan_enrolled_new":
                return updateVisit(q, q.get("date"));
            case "update_visitplan_master_new":
                return updateVisit(q, q.get("speciality"));
            case "DoctorMeetingHistory_new":
                return history(in.optString("cid"));
            case "PostFeedbackDetails":
                return feedbackDetails(in.optString("cdid"));
            case "DoctorRemark_new":
                return remark(in);
            case "PostUpdateEnrTargLocation":
                return updateLocation(in);
            case "scheduleDoctor":
                return scheduleDoctor(in);
            case "PostSalesmanLocInsert":
                salesmanLocations.add(new String[]{in.optString("salesid"), in.optString("lat"), in.optString("lng")});
                return status("success");
            default:
                return null;
        }
    }

    private String login(String login, String password) throws JSONException {
        JSONArray rows = new JSONArray();
        for (User u : users) {
            if (u.login.equals(login) && u.password.equals(password)) {
                rows.put(new JSONObject().put("Join_Id", u.id).put("Email_Id", u.login)
                        .put("Full_Name", u.name).put("Type", u.type));
            }
        }
        return rows.toString();
    }

    /**
     * Newest first; dates as MM/dd/yyyy.
     */
    private String weightList(String user) throws JSONException {
        List<Weight> list = weightsOf(user);
        JSONArray rows = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            Weight w = list.get(i);
            rows.put(new JSONObject().put("id", weights.indexOf(w) + 1).put("W_Date", w.date.format(MONTH_DAY_YEAR))
                    .put("W_Weight", w.weight.toPlainString()));
        }
        return rows.toString();
    }

    /**
     * The change from the first weight to the latest: LOSS or GAIN and its size.
     */
    private String weightChange(String user) throws JSONException {
        List<Weight> list = weightsOf(user);
        BigDecimal change = BigDecimal.ZERO;
        if (list.size() > 0) {
            change = list.get(list.size() - 1).weight.subtract(list.get(0).weight);
        }
        String value = change.abs().stripTrailingZeros().toPlainString();
        return new JSONObject().put("OUTPUT", change.signum() < 0 ? "LOSS" : "GAIN").put("VAL", value).toString();
    }

    private List<Weight> weightsOf(String user) {
        List<Weight> list = new ArrayList<>();
        for (Weight w : weights) {
            if (w.user.equals(user)) {
                list.add(w);
            }
        }
        list.sort(Comparator.comparing(w -> w.date));
        return list;
    }

    private String insertWeight(String user, String date, String weight) {
        if (userById(user) == null) {
            return "0";
        }
        try {
            Weight w = new Weight();
            w.user = user;
            w.date = LocalDate.parse(date, COMPACT);
            w.weight = new BigDecimal(weight);
            if (w.weight.signum() <= 0) {
                return "0";
            }
            weights.add(w);
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Visits of the salesman by flag: 1 today, 2 tomorrow, 8 the coming week, 7 the past week.
     */
    private String calendar(String flag, String salesid) throws JSONException {
        int from, to;
        switch (flag) {
            case "1":
                from = 0;
                to = 0;
                break;
            case "2":
                from = 1;
                to = 1;
                break;
            case "8":
                from = 1;
                to = 7;
                break;
            case "7":
                from = -7;
                to = -1;
                break;
            default:
                return "[]";
        }
        LocalDate today = LocalDate.now();
        List<Visit> list = new ArrayList<>();
        for (Visit v : visits) {
            if (v.salesid.equals(salesid) && !v.date.isBefore(today.plusDays(from)) && !v.date.isAfter(today.plusDays(to))) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparing((Visit v) -> v.date).thenComparing(v -> minutes(v.vtime)));
        JSONArray rows = new JSONArray();
        for (Visit v : list) {
            Doctor d = doctor(v.doctor);
            if (d != null) {
                rows.put(doctorRow(d, v.date.format(DAY_MONTH_YEAR), v.vtime));
            }
        }
        return rows.toString();
    }

    /**
     * The salesman's doctors whose name holds the text; given a location, nearest first.
     */
    private String searchDoctors(String name, String lat, String lng, String salesid) throws JSONException {
        List<Doctor> list = new ArrayList<>();
        for (Doctor d : doctors) {
            if (d.salesid.equals(salesid) && d.name.toLowerCase().contains(name.toLowerCase())) {
                list.add(d);
            }
        }
        double[] here = coordinates(lat, lng);
        if (here != null) {
            list.sort(Comparator.comparingDouble(d -> distance(here, coordinates(d.lat, d.lng))));
        }
        JSONArray rows = new JSONArray();
        for (Doctor d : list) {
            Visit next = nextVisit(d.cid, salesid);
            rows.put(doctorRow(d, next == null ? "" : next.date.format(DAY_MONTH_YEAR), next == null ? "" : next.vtime));
        }
        return rows.toString();
    }

    private JSONObject doctorRow(Doctor d, String actdate, String vtime) throws JSONException {
        return new JSONObject().put("DoctorName", d.name).put("speciality", d.speciality).put("city", d.city)
                .put("actdate", actdate).put("vtime", vtime).put("enrolled", d.enrolled).put("docid", d.docid)
                .put("cid", d.cid).put("contact", d.contact).put("email", d.email);
    }

    /**
     * Enrolled ("1") or target ("0") doctors of the salesman with their next visit, in the keys of
     * Salesman_Schedule and Salesman_Target.
     */
    private String scheduleList(String salesid, String enrolled) throws JSONException {
        boolean isEnrolled = enrolled.equals("1");
        JSONArray rows = new JSONArray();
        for (Doctor d : doctors) {
            if (d.salesid.equals(salesid) && d.enrolled.equals(enrolled)) {
                Visit next = nextVisit(d.cid, salesid);
                String date = next == null ? "" : next.date.format(DAY_MONTH_YEAR);
                String time = next == null ? "" : next.vtime;
                JSONObject row = new JSONObject().put("id", doctors.indexOf(d) + 1)
                        .put(isEnrolled ? "Join_Id" : "TMID", d.cid)
                        .put(isEnrolled ? "Full_Name" : "VisiterName", d.name)
                        .put("Address", d.address)
                        .put(isEnrolled ? "Actiondate" : "ActionDate", date)
                        .put(isEnrolled ? "VisitTime" : "Visit_Time", time);
                if (isEnrolled) {
                    row.put("Pin_Code", d.pin);
                }
                rows.put(row);
            }
        }
        return rows.toString();
    }

    /**
     * "1" when the visit is stored, "Yes" when the salesman has one at that date and time, "0" when
     * it can't be.
     */
    private String assign(String cid, String salesid, String date, String vtime, String status) {
        LocalDate day = parse(date);
        if (doctor(cid) == null || day == null || vtime == null || vtime.isEmpty()) {
            return "0";
        }
        for (Visit v : visits) {
            if (v.salesid.equals(salesid) && v.date.equals(day) && v.vtime.equals(vtime)) {
                return "Yes";
            }
        }
        addVisit(null, salesid, cid, day, vtime).status = status;
        return "1";
    }

    private String targetEntry(JSONObject in) throws JSONException {
        String email = in.optString("email");
        if (userById(in.optString("salesid")) == null || in.optString("name").isEmpty() || email.isEmpty()
                || in.optString("speciality").isEmpty() || in.optString("location").isEmpty()) {
            return status("fail");
        }
        for (Doctor d : doctors) {
            if (d.email.equalsIgnoreCase(email)) {
                return status("already exist");
            }
        }
        Doctor d = new Doctor();
        int id = nextId++;
        d.cid = "C" + id;
        d.docid = "D" + id;
        d.salesid = in.optString("salesid");
        d.name = in.optString("name");
        d.speciality = in.optString("speciality");
        d.organization = "";
        d.address = in.optString("address");
        d.city = in.optString("location");
        d.pin = "";
        d.contact = in.optString("contact");
        d.email = email;
        d.enrolled = "0";
        d.lat = in.optString("lat");
        d.lng = in.optString("lng");
        doctors.add(d);
        LocalDate day = parse(in.optString("actdate"));
        if (day != null && !in.optString("vtime").isEmpty()) {
            addVisit(null, d.salesid, d.cid, day, in.optString("vtime"));
        }
        return status("success");
    }

    private String visitDetails(String salesid, String cid) throws JSONException {
        JSONArray rows = new JSONArray();
        Visit v = visit(cid);
        if (v != null && v.salesid.equals(salesid)) {
            Doctor d = doctor(v.doctor);
            rows.put(new JSONObject().put("DoctorName", d.name).put("Address", d.address)
                    .put("Organization", d.organization).put("Location", d.city).put("Contact_No", d.contact)
                    .put("Mobile", d.contact).put("Date", v.date.format(DAY_MONTH_YEAR)).put("Time", v.vtime));
        }
        return rows.toString();
    }

    /**
     * The visit-plan calls: stores status, remark, the date and kit of the visit and the edited
     * address of its doctor; answers the visit's CID, or "" when there is no such visit.
     */
    private String updateVisit(Map<String, String> q, String date) throws JSONException {
        Visit v = visit(q.get("cid"));
        if (v == null) {
            return new JSONObject().put("CID", "").toString();
        }
        v.status = value(q.get("status"));
        v.remark = value(q.get("remark"));
        v.followup = value(date);
        v.kit = value(q.get("kit"));
        if (!value(q.get("address")).isEmpty()) {
            doctor(v.doctor).address = q.get("address");
        }
        return new JSONObject().put("CID", v.cid).toString();
    }

    private String history(String cid) throws JSONException {
        Doctor d = doctor(cid);
        User salesman = d == null ? null : userById(d.salesid);
        List<Feedback> list = new ArrayList<>();
        for (Feedback f : feedbacks) {
            if (f.cid.equals(cid)) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparing((Feedback f) -> f.inserted).reversed());
        JSONArray rows = new JSONArray();
        for (Feedback f : list) {
            rows.put(new JSONObject().put("cdid", f.cdid).put("s_name", salesman == null ? "" : salesman.name)
                    .put("InsertedDate", f.inserted.format(DAY_MONTH_YEAR)).put("Status", "Completed"));
        }
        return rows.toString();
    }

    private String feedbackDetails(String cdid) throws JSONException {
        Feedback f = feedback(cdid);
        if (f == null) {
            return "";
        }
        return new JSONObject().put("status", f.status).put("remark", f.remark).put("actdate", f.date)
                .put("prodid", f.prodid).put("payment", f.payment).put("qty", f.qty).toString();
    }

    /**
     * Stores a new feedback record, or with a cdid updates that one.
     */
    private String remark(JSONObject in) throws JSONException {
        String cdid = in.optString("cdid");
        Feedback f = cdid.isEmpty() ? new Feedback() : feedback(cdid);
        if (f == null || doctor(in.optString("cid")) == null || in.optString("remark").isEmpty()) {
            return status("fail");
        }
        if (cdid.isEmpty()) {
            f.cdid = "F" + nextId++;
            f.inserted = LocalDate.now();
            feedbacks.add(f);
        }
        f.cid = in.optString("cid");
        f.status = in.optString("status");
        f.remark = in.optString("remark");
        f.prodid = in.optString("prodid");
        f.qty = in.optString("qty");
        f.payment = in.optString("payment");
        f.date = in.optString("date");
        return status("success");
    }

    private String updateLocation(JSONObject in) throws JSONException {
        Doctor d = doctor(in.optString("cid"));
        if (d == null) {
            return status("fail");
        }
        d.address = in.optString("address");
        if (!in.optString("city").isEmpty()) {
            d.city = in.optString("city");
        }
        d.lat = in.optString("lat");
        d.lng = in.optString("lng");
        return status("success");
    }

    private String scheduleDoctor(JSONObject in) throws JSONException {
        String cid = in.optString("cid"), salesid = in.optString("salesid"), vtime = in.optString("vtime");
        LocalDate day = parse(in.optString("actdate"));
        if (doctor(cid) == null || day == null || vtime.isEmpty()) {
            return status("fail");
        }
        for (Visit v : visits) {
            if (v.doctor.equals(cid) && v.salesid.equals(salesid) && v.date.equals(day)) {
                return status("already exist");
            }
        }
        addVisit(null, salesid, cid, day, vtime);
        return status("success");
    }

    private Visit addVisit(String cid, String salesid, String doctor, LocalDate date, String vtime) {
        Visit v = new Visit();
        v.cid = cid == null ? "V" + nextId++ : cid;
        v.salesid = salesid;
        v.doctor = doctor;
        v.date = date;
        v.vtime = vtime;
        visits.add(v);
        return v;
    }

    private Visit nextVisit(String doctor, String salesid) {
        Visit next = null;
        for (Visit v : visits) {
            if (v.doctor.equals(doctor) && v.salesid.equals(salesid) && !v.date.isBefore(LocalDate.now())
                    && (next == null || v.date.isBefore(next.date))) {
                next = v;
            }
        }
        return next;
    }

    /**
     * The last call of that name, as "name query-or-body", or null.
     */
    public synchronized String lastCall(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(name + " ")) {
                return calls.get(i);
            }
        }
        return null;
    }

    public synchronized User userById(String id) {
        return first(users, u -> u.id.equals(id));
    }

    public synchronized Doctor doctor(String cid) {
        return first(doctors, d -> d.cid.equals(cid));
    }

    public synchronized Visit visit(String cid) {
        return first(visits, v -> v.cid.equals(cid));
    }

    public synchronized Feedback feedback(String cdid) {
        return first(feedbacks, f -> f.cdid.equals(cdid));
    }

    private static <T> T first(List<T> list, Predicate<T> test) {
        for (T item : list) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    private static String status(String status) throws JSONException {
        return new JSONObject().put("Status", status).toString();
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static LocalDate parse(String compactDate) {
        try {
            return LocalDate.parse(compactDate, COMPACT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Minutes into the day of a slot such as "03:00 PM-03:30 PM" or "01.05 PM-02.05 PM".
     */
    private static int minutes(String vtime) {
        try {
            String[] p = vtime.substring(0, 8).replace('.', ':').split("[: ]");
            return Integer.parseInt(p[0]) % 12 * 60 + Integer.parseInt(p[1]) + (p[2].equals("PM") ? 720 : 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null for text that is no position, or for 0,0 (no fix).
     */
    private static double[] coordinates(String lat, String lng) {
        try {
            double[] c = {Double.parseDouble(lat), Double.parseDouble(lng)};
            return c[0] == 0 && c[1] == 0 ? null : c;
        } catch (Exception e) {
            return null;
        }
    }

    private static double distance(double[] a, double[] b) {
        if (b == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /**
     * The query as a web server reads it: %XX and "+" (a space) are decoded.
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
