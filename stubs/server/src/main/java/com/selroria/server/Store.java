/*
 * Stand-in for the app's server (and the video host): its state. The catalogue comes from
 * data.json (times there are hours from the server's start, prices yuan); users, sessions, SMS
 * codes, orders, balances, comments, favourites, play history, reservations, feedback and device
 * installs live in memory. Money is kept in cents. All access happens under the Store's lock
 * (Main.handle).
 */
package com.selroria.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.selroria.server.Main.obj;

final class Store {
    // ---- catalogue, as data.json has it ----
    static final class Seed {
        Map<String, String> config, alipay;
        List<Subject> subjects;
        int homeSubject;
        List<Teacher> teachers;
        List<Course> courses;
        List<Live> lives;
        List<Coach> coaches;
        List<Banner> banners;
        List<Letter> letters;
        List<Version> versions;
        List<User> users;
        List<OrderSeed> orders;
        List<CommentSeed> comments;
        List<RecordSeed> records;
    }

    static final class Subject {
        int id;
        String name;
        List<Subject> children = new ArrayList<>();
        transient int parent;
    }

    static final class Teacher {
        int id, isStar;
        String name, picPath, education, career;
    }

    static final class Course {
        int id, subjectId, views;
        String name, logo, context;
        double price, sourcePrice, ageHours;
        boolean recommend;
        List<Integer> teachers = new ArrayList<>();
        List<Chapter> chapters = new ArrayList<>();
        /** Sub-courses of a package course; null for a plain course. */
        List<Integer> packages;
    }

    static final class Chapter {
        int id;
        String name;
        List<Lesson> lessons = new ArrayList<>();
    }

    static final class Lesson {
        int id;
        String name, video;
        transient Course course;
    }

    static final class Live {
        int id, views;
        String name, logo, context;
        double price, sourcePrice;
        List<Integer> teachers = new ArrayList<>();
        List<LiveLesson> lessons = new ArrayList<>();
    }

    static final class LiveLesson {
        int id, minutes, lookBack;
        double begin;
        String name, replay, video;
    }

    static final class Coach {
        int id, type, plan, reserved;
        String name, logo, location, context, extraContext;
        double price, begin, end, reserveEnd;
        List<Integer> teachers = new ArrayList<>();
    }

    static final class Banner {
        int id, courseId;
        String name, image;
    }

    static final class Letter {
        int id, userId;
        String content;
        double hoursAgo;
        transient long time;
    }

    static final class Version {
        String kType, versionNo, depict, file;
    }

    static final class User {
        int id;
        String mobile, password, nickname, email, avatar;
        double balance;
        List<Integer> favourites = new ArrayList<>();
        transient long cents;
        transient String memTime;
        transient Set<Integer> owned, favs;
    }

    static final class OrderSeed {
        int userId, courseId;
        String state;
        double hoursAgo;
    }

    static final class CommentSeed {
        int userId, courseId, kpointId;
        String content;
        double hoursAgo;
    }

    static final class RecordSeed {
        int userId, kpointId;
        double hoursAgo;
    }

    // ---- in-memory state ----
    static final class Order {
        int id, userId, courseId;
        String no, state, payType = "ALIPAY", outTradeNo = "";
        long amount, time;
    }

    static final class Comment {
        int id, userId, courseId, kpointId;
        String content;
        long time;
    }

    static final class Record {
        int id, userId, kpointId;
        long time;
    }

    static final class Reservation {
        int userId, courseId;
        String workUnit, contactPeople, contactTel, otherContact;
        long time;
    }

    /** A phone number checked free for registering, then verified by its SMS code. */
    static final class Signup {
        String phone;
        int userId;
    }

    final Path dir;
    /** The server's start, on the hour, so seeded times read as whole hours. */
    final long start = System.currentTimeMillis() / 3600_000L * 3600_000L;
    final Seed seed;
    final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    final Map<Integer, Teacher> teachers = new LinkedHashMap<>();
    final Map<Integer, Course> courses = new LinkedHashMap<>();
    final Map<Integer, Lesson> lessons = new LinkedHashMap<>();
    final Map<Integer, Live> lives = new LinkedHashMap<>();
    final Map<Integer, Coach> coaches = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Letter> letters = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final List<Reservation> reservations = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> installs = new ArrayList<>();
    /** Session id (JSESSIONID cookie) -> captcha text. */
    final Map<String, String> sessions = new HashMap<>();
    /** Phone -> the last SMS code issued for it (what /stub/sms shows). */
    final Map<String, String> lastSms = new HashMap<>();
    /** Phone -> the register code still unused. */
    final Map<String, String> signupCodes = new HashMap<>();
    final Map<String, Signup> signups = new HashMap<>();
    /** Reset-password code -> user id, and the token it was traded for -> user id. */
    final Map<String, Integer> resetCodes = new HashMap<>();
    final Map<String, Integer> resetTokens = new HashMap<>();
    /** Uploaded files by their path under /images/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    final String alipayPrivateKey;
    final SecureRandom random = new SecureRandom();
    private int nextId = 100000;
    private long lastStamp;

    Store(Path dir) throws Exception {
        this.dir = dir;
        seed = Main.GSON.fromJson(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8), Seed.class);
        for (Subject s : seed.subjects) {
            subjects.put(s.id, s);
            for (Subject c : s.children) {
                c.parent = s.id;
                subjects.put(c.id, c);
            }
        }
        seed.teachers.forEach(t -> teachers.put(t.id, t));
        for (Course c : seed.courses) {
            courses.put(c.id, c);
            for (Chapter ch : c.chapters) {
                for (Lesson l : ch.lessons) {
                    l.course = c;
                    lessons.put(l.id, l);
                }
            }
        }
        for (Live l : seed.lives) {
            if (courses.containsKey(l.id) || l.lessons.isEmpty()) {
                throw new IllegalStateException("live course " + l.id + ": id taken or no lessons");
            }
            lives.put(l.id, l);
        }
        seed.coaches.forEach(c -> coaches.put(c.id, c));
        for (User u : seed.users) {
            u.cents = Math.round(u.balance * 100);
            u.owned = new LinkedHashSet<>();
            u.favs = new LinkedHashSet<>(u.favourites);
            users.put(u.id, u);
            nextId = Math.max(nextId, u.id + 1);
        }
        for (Letter l : seed.letters) {
            l.id = ++nextId;
            l.time = at(-l.hoursAgo);
            letters.add(l);
        }
        for (OrderSeed s : seed.orders) {
            Order o = newOrder(users.get(s.userId), s.courseId, at(-s.hoursAgo));
            o.state = s.state;
            if ("SUCCESS".equals(s.state)) {
                users.get(s.userId).owned.add(s.courseId);
            }
        }
        for (CommentSeed s : seed.comments) {
            addComment(s.userId, s.courseId, s.kpointId, s.content).time = at(-s.hoursAgo);
        }
        for (RecordSeed s : seed.records) {
            Record r = new Record();
            r.id = ++nextId;
            r.userId = s.userId;
            r.kpointId = s.kpointId;
            r.time = at(-s.hoursAgo);
            records.add(r);
        }
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        alipayPrivateKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
    }

    int nextId() {
        return ++nextId;
    }

    /** Milliseconds at the given hours from the server's start. */
    long at(double hours) {
        return start + Math.round(hours * 3600_000L);
    }

    static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A login stamp, strictly increasing so a newer login always differs. */
    String stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return String.valueOf(lastStamp);
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String smsCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    static double yuan(long cents) {
        return cents / 100.0;
    }

    static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    static String mask(String mobile) {
        return mobile != null && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    // ---- users ----

    User user(int id) {
        return users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    static String showName(User u) {
        return u.nickname != null && !u.nickname.isEmpty() ? u.nickname : mask(u.mobile);
    }

    User addUser(String phone) {
        User u = new User();
        u.id = nextId();
        u.mobile = phone;
        u.nickname = "";
        u.email = "";
        u.avatar = "avatar.png";
        u.owned = new LinkedHashSet<>();
        u.favs = new LinkedHashSet<>();
        users.put(u.id, u);
        return u;
    }

    void letter(int userId, String content) {
        Letter l = new Letter();
        l.id = nextId();
        l.userId = userId;
        l.content = content;
        l.time = System.currentTimeMillis();
        letters.add(l);
    }

    // ---- courses ----

    /** The packages of a course: its sub-courses, or the course itself. */
    List<Course> packages(Course c) {
        List<Course> list = new ArrayList<>();
        if (c.packages != null) {
            c.packages.forEach(id -> list.add(courses.get(id)));
        } else {
            list.add(c);
        }
        return list;
    }

    int lessonCount(Course c) {
        int n = 0;
        for (Course p : packages(c)) {
            for (Chapter ch : p.chapters) {
                n += ch.lessons.size();
            }
        }
        return n;
    }

    /** Free, bought, or part of a bought package. */
    boolean canWatch(User u, Course c) {
        if (c.price == 0) {
            return true;
        }
        if (u == null) {
            return false;
        }
        for (int id : u.owned) {
            Course owned = courses.get(id);
            if (id == c.id || owned != null && owned.packages != null && owned.packages.contains(c.id)) {
                return true;
            }
        }
        return false;
    }

    boolean canWatch(User u, Live l) {
        return l.price == 0 || u != null && u.owned.contains(l.id);
    }

    /** A course or a live course by id, as an order line or detail row (EntityCourse). */
    Map<String, Object> item(int id) {
        Course c = courses.get(id);
        if (c != null) {
            return courseJson(c);
        }
        Live l = lives.get(id);
        return l == null ? null : obj("id", l.id, "courseId", l.id, "name", l.name, "context", l.context,
                "mobileLogo", l.logo, "currentprice", l.price, "sourceprice", l.sourcePrice, "isPay", l.price > 0 ? 1 : 0,
                "lessionnum", l.lessons.size(), "pageViewcount", l.views, "teacherList", teacherList(l.teachers),
                "courseType", "LIVE");
    }

    Map<String, Object> courseJson(Course c) {
        return obj("id", c.id, "courseId", c.id, "name", c.name, "context", c.context, "mobileLogo", c.logo,
                "currentprice", c.price, "sourceprice", c.sourcePrice, "isPay", c.price > 0 ? 1 : 0,
                "lessionnum", lessonCount(c), "pageViewcount", c.views, "teacherList", teacherList(c.teachers),
                "courseType", "COURSE");
    }

    List<Object> teacherList(List<Integer> ids) {
        List<Object> list = new ArrayList<>();
        for (int id : ids) {
            Teacher t = teachers.get(id);
            list.add(obj("id", t.id, "name", t.name, "picPath", t.picPath, "isStar", t.isStar,
                    "education", t.education, "career", t.career));
        }
        return list;
    }

    long price(int id) {
        Course c = courses.get(id);
        return cents(c != null ? c.price : lives.get(id).price);
    }

    String itemName(int id) {
        Course c = courses.get(id);
        return c != null ? c.name : lives.get(id).name;
    }

    Order newOrder(User u, int courseId, long time) {
        Order o = new Order();
        o.id = nextId();
        o.userId = u.id;
        o.courseId = courseId;
        o.amount = price(courseId);
        o.time = time;
        o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.time)) + o.id;
        o.state = "INIT";
        orders.add(o);
        return o;
    }

    Comment addComment(int userId, int courseId, int kpointId, String content) {
        Comment c = new Comment();
        c.id = nextId();
        c.userId = userId;
        c.courseId = courseId;
        c.kpointId = kpointId;
        c.content = content;
        c.time = System.currentTimeMillis();
        comments.add(c);
        return c;
    }
}
