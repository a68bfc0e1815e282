/*
 * Stand-in for the app's server (and the video host): the course catalogue. Home page, subjects,
 * teachers, course list and details, chapters ("kpoints") and what may be played, favourites,
 * comments, bought courses, play history, the feature switches, app versions (with a generated
 * package file), and the course intro/share pages the app opens in web views.
 */
package com.selroria.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.selroria.server.Main.Reply;
import com.selroria.server.Main.Req;
import com.selroria.server.Store.Chapter;
import com.selroria.server.Store.Course;
import com.selroria.server.Store.Lesson;
import com.selroria.server.Store.Record;
import com.selroria.server.Store.User;
import com.selroria.server.Store.Version;

import static com.selroria.server.Main.fail;
import static com.selroria.server.Main.obj;
import static com.selroria.server.Main.ok;
import static com.selroria.server.Main.route;

final class CourseApi {
    private CourseApi() {
    }

    static void routes(Store s) {
        route("GET", "/api/home/banner", q -> {
            List<Object> list = new ArrayList<>();
            s.seed.banners.forEach(b -> list.add(obj("id", b.id, "name", b.name, "imagesUrl", b.image, "courseId", b.courseId)));
            return ok("查询成功", obj("indexCenterBanner", list));
        });
        route("GET", "/api/home/courses", q -> {
            List<Course> hot = new ArrayList<>(s.courses.values());
            hot.sort((a, b) -> b.views - a.views);
            List<Object> hotRows = new ArrayList<>(), recommendRows = new ArrayList<>();
            hot.stream().limit(4).forEach(c -> hotRows.add(homeRow(c)));
            s.courses.values().stream().filter(c -> c.recommend).forEach(c -> recommendRows.add(homeRow(c)));
            Store.Subject home = s.subjects.get(s.seed.homeSubject);
            return ok("查询成功", obj("1", hotRows, "2", recommendRows,
                    "subjectConstant", List.of(obj("subject_id", home.id, "subject_name", home.name))));
        });
        route("GET", "/api/config/verify", q -> ok("查询成功", s.seed.config));
        route("POST", "/api/subject/list", q -> {
            int parent = q.i("parentId", 0);
            List<Object> list = new ArrayList<>();
            for (Store.Subject sub : s.subjects.values()) {
                if (sub.parent == parent) {
                    List<Object> children = new ArrayList<>();
                    sub.children.forEach(c -> children.add(obj("subjectId", c.id, "subjectName", c.name, "parentId", sub.id)));
                    list.add(obj("subjectId", sub.id, "subjectName", sub.name, "parentId", parent, "childSubjectList", children));
                }
            }
            return Reply.json(200, obj("success", true, "message", "查询成功", "entity", list));
        });
        route("GET", "/api/teacher/list", q -> Reply.json(200, obj("success", true, "message", "查询成功",
                "entity", s.teacherList(new ArrayList<>(s.teachers.keySet())))));
        route("GET", "/api/teacher/detail", q -> {
            Store.Teacher t = s.teachers.get(q.i("teacherId", -1));
            return t == null ? fail("讲师不存在") : ok("查询成功", obj("teacher", s.teacherList(List.of(t.id)).get(0)));
        });
        route("GET", "/api/teacher/courses", q -> {
            int teacherId = q.i("teacherId", -1);
            if (!s.teachers.containsKey(teacherId)) {
                return fail("讲师不存在");
            }
            List<Object> rows = new ArrayList<>();
            s.courses.values().stream().filter(c -> c.teachers.contains(teacherId)).forEach(c -> rows.add(s.courseJson(c)));
            return ok("查询成功", Main.page(q, rows, 10, "courseList"));
        });
        route("POST", "/api/course/list", q -> {
            int subject = q.i("queryCourse.subjectId", 0), teacher = q.i("queryCourse.teacherId", 0);
            // Matched ignoring case, as the app's result list highlights the keyword.
            String name = q.p("queryCourse.name").toLowerCase(Locale.ROOT);
            List<Course> list = new ArrayList<>();
            for (Course c : s.courses.values()) {
                Store.Subject sub = s.subjects.get(c.subjectId);
                if ((subject == 0 || c.subjectId == subject || sub != null && sub.parent == subject)
                        && (teacher == 0 || c.teachers.contains(teacher)) && (name.isEmpty() || c.name.toLowerCase(Locale.ROOT).contains(name))) {
                    list.add(c);
                }
            }
            // queryCourse.order: 1 hot, 2 newest, 3 price up, 5 price down, else as listed.
            Comparator<Course> order = switch (q.i("queryCourse.order", 0)) {
                case 1 -> (a, b) -> b.views - a.views;
                case 2 -> Comparator.comparingDouble(c -> c.ageHours);
                case 3 -> Comparator.comparingDouble(c -> c.price);
                case 5 -> (a, b) -> Double.compare(b.price, a.price);
                default -> Comparator.comparingInt(c -> 0);
            };
            list.sort(order);
            List<Object> rows = new ArrayList<>();
            list.forEach(c -> rows.add(s.courseJson(c)));
            return ok("查询成功", Main.page(q, rows, 10, "courseList"));
        });
        route("GET", "/api/course/detail", q -> {
            Course c = s.courses.get(q.i("courseId", -1));
            if (c == null) {
                return fail("课程不存在");
            }
            User u = s.user(q.i("userId", -1));
            c.views++;
            List<Course> packages = s.packages(c);
            List<Object> packageRows = new ArrayList<>();
            packages.forEach(p -> packageRows.add(obj("id", p.id, "courseId", p.id, "name", p.name, "mobileLogo", p.logo)));
            List<Object> kpoints = kpoints(packages.get(0));
            int first = packages.get(0).chapters.isEmpty() || packages.get(0).chapters.get(0).lessons.isEmpty() ? 0
                    : packages.get(0).chapters.get(0).lessons.get(0).id;
            // fav is true while the course is one of the user's favourites, as in the collect replies.
            return ok("查询成功", obj("course", s.courseJson(c), "courseKpoints", kpoints, "coursePackageList", packageRows,
                    "defaultKpointId", first, "ok", s.canWatch(u, c), "fav", u != null && u.favs.contains(c.id),
                    "courseNum", c.views));
        });
        route("POST", "/api/course/kpoints", q -> {
            Course c = s.courses.get(q.i("courseId", -1));
            if (c == null) {
                return fail("课程不存在");
            }
            List<Course> packages = s.packages(c);
            int current = q.i("currentCourseId", 0);
            Course target = packages.stream().filter(p -> p.id == current).findFirst().orElse(packages.get(0));
            return ok("查询成功", obj("courseKpoints", kpoints(target), "courseId", target.id,
                    "ok", s.canWatch(s.user(q.i("userId", -1)), c)));
        });
        route("POST", "/api/kpoint/play", q -> play(s, q, true));
        route("POST", "/api/kpoint/video", q -> play(s, q, false));
        route("POST", "/api/course/collect", q -> {
            User u = s.user(q.i("userId", -1));
            Course c = s.courses.get(q.i("courseId", -1));
            if (u == null) {
                return fail("请先登录");
            }
            if (c == null) {
                return fail("课程不存在");
            }
            u.favs.add(c.id);
            return ok("收藏成功", obj("fav", true));
        });
        route("POST", "/api/course/collect/cancel", q -> {
            User u = s.user(q.i("userId", -1));
            if (u == null) {
                return fail("请先登录");
            }
            if (!u.favs.remove(q.i("courseId", -1))) {
                return fail("未收藏该课程");
            }
            return ok("取消收藏成功", obj("fav", false));
        });
        route("POST", "/api/course/assess/list", q -> {
            int courseId = q.i("courseId", -1);
            if (!s.courses.containsKey(courseId) && !s.lives.containsKey(courseId)) {
                return fail("课程不存在");
            }
            List<Object> rows = new ArrayList<>();
            s.comments.stream().filter(c -> c.courseId == courseId).sorted((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id).forEach(c -> {
                User u = s.user(c.userId);
                rows.add(obj("id", c.id, "courseId", c.courseId, "kpointId", c.kpointId, "content", c.content,
                        "createTime", Store.fmt(c.time), "userId", u.id, "loginAccount", Store.showName(u),
                        "nickname", u.nickname, "email", u.email, "mobile", Store.mask(u.mobile), "avatar", u.avatar));
            });
            return ok("查询成功", Main.page(q, rows, 10, "assessList"));
        });
        route("POST", "/api/course/assess/add", q -> {
            User u = s.user(q.i("userId", -1));
            int courseId = q.i("courseAssess.courseId", -1);
            String content = q.p("courseAssess.content");
            if (u == null) {
                return fail("请先登录");
            }
            if (!s.courses.containsKey(courseId) && !s.lives.containsKey(courseId)) {
                return fail("课程不存在");
            }
            if (content.isEmpty()) {
                return fail("评论内容不能为空");
            }
            Store.Comment c = s.addComment(u.id, courseId, q.i("courseAssess.kpointId", 0), content);
            return ok("评论成功", obj("id", c.id));
        });
        route("GET", "/api/user/courses", q -> {
            User u = s.user(q.i("userId", -1));
            if (u == null) {
                return fail("请先登录");
            }
            List<Object> rows = new ArrayList<>();
            u.owned.stream().filter(s.courses::containsKey).forEach(id -> rows.add(s.courseJson(s.courses.get(id))));
            return Reply.json(200, obj("success", true, "message", "查询成功", "entity", rows));
        });
        route("POST", "/api/record/list", q -> {
            User u = s.user(q.i("userId", -1));
            if (u == null) {
                return fail("请先登录");
            }
            List<Object> rows = new ArrayList<>();
            s.records.stream().filter(r -> r.userId == u.id).sorted((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id).forEach(r -> {
                Lesson l = s.lessons.get(r.kpointId);
                rows.add(obj("id", r.id, "courseId", l.course.id, "courseName", l.course.name, "mobileLogo", l.course.logo,
                        "kpointId", l.id, "kpointName", l.name, "updateTime", Store.fmt(r.time)));
            });
            return ok("查询成功", Main.page(q, rows, 10, "studyList"));
        });
        route("POST", "/api/record/delete", q -> {
            List<String> ids = List.of(q.p("ids").split(","));
            boolean removed = s.records.removeIf(r -> ids.contains(String.valueOf(r.id)));
            return removed ? ok("删除成功", null) : fail("记录不存在");
        });
        route("GET", "/api/app/update", q -> {
            List<Object> list = new ArrayList<>();
            for (Version v : s.seed.versions) {
                list.add(obj("kType", v.kType, "versionNo", v.versionNo, "depict", v.depict,
                        "downloadUrl", v.file.isEmpty() ? "" : q.host + "/app/" + v.file));
            }
            return Reply.json(200, obj("success", true, "message", "查询成功", "entity", list));
        });
        route("GET", "/app/", q -> {
            for (Version v : s.seed.versions) {
                if (!v.file.isEmpty() && v.file.equals(q.rest)) {
                    return new Reply(200, "application/vnd.android.package-archive", apk(v));
                }
            }
            return Reply.text(404, "no such file");
        });
        route("GET", "/course/info/", q -> coursePage(s, q, false));
        route("GET", "/course/share/", q -> coursePage(s, q, true));
    }

    private static Map<String, Object> homeRow(Course c) {
        return obj("id", c.id, "courseId", c.id, "courseName", c.name, "name", c.name, "mobileLogo", c.logo,
                "currentprice", c.price, "viewcount", c.views);
    }

    /** Chapters of a plain course, each with its lessons in childKpoints. */
    private static List<Object> kpoints(Course c) {
        List<Object> chapters = new ArrayList<>();
        for (Chapter ch : c.chapters) {
            List<Object> lessons = new ArrayList<>();
            ch.lessons.forEach(l -> lessons.add(obj("id", l.id, "kpointId", l.id, "name", l.name, "courseId", c.id,
                    "fileType", "VIDEO")));
            chapters.add(obj("id", ch.id, "name", ch.name, "courseId", c.id, "childKpoints", lessons));
        }
        return chapters;
    }

    /** A lesson's video id, for those who may watch it; playing also records the play history. */
    private static Reply play(Store s, Req q, boolean record) {
        Lesson l = s.lessons.get(q.i("kpointId", -1));
        User u = s.user(q.i("userId", -1));
        if (l == null) {
            return fail("课时不存在");
        }
        if (!s.canWatch(u, l.course)) {
            return fail(u == null ? "请登录后观看" : "请购买后观看");
        }
        if (record && u != null) {
            s.records.removeIf(r -> r.userId == u.id && r.kpointId == l.id);
            Record r = new Record();
            r.id = s.nextId();
            r.userId = u.id;
            r.kpointId = l.id;
            r.time = System.currentTimeMillis();
            s.records.add(r);
        }
        return ok("查询成功", obj("id", l.id, "kpointId", l.id, "name", l.name, "kpointName", l.name,
                "courseId", l.course.id, "courseName", l.course.name, "videoUrl", l.video, "fileType", "VIDEO"));
    }

    private static Reply coursePage(Store s, Req q, boolean share) {
        Course c = null;
        if (q.rest.endsWith(".json")) {
            try {
                c = s.courses.get(Integer.parseInt(q.rest.substring(0, q.rest.length() - 5)));
            } catch (NumberFormatException ignored) {
                // not a course id
            }
        }
        if (c == null) {
            return Reply.html(404, "<!DOCTYPE html><html><body><p>课程不存在</p></body></html>");
        }
        StringBuilder teachers = new StringBuilder();
        c.teachers.forEach(id -> teachers.append(teachers.length() > 0 ? "、" : "").append(esc(s.teachers.get(id).name)));
        String price = c.price == 0 ? "免费" : "￥" + Store.money(Store.cents(c.price));
        String top = share ? "<img src=\"" + q.host + "/images/" + c.logo + "\" style=\"width:100%\">" : "";
        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(c.name) + "</title></head>"
                + "<body>" + top + "<h2>" + esc(c.name) + "</h2>" + c.context + "<p>讲师：" + teachers + "</p><p>价格：" + price
                + "</p><p>课时：" + s.lessonCount(c) + "</p></body></html>");
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small package file of the given version (a zip holding its version text). */
    private static byte[] apk(Version v) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The zip holds no AndroidManifest.xml and no code, so Android cannot install it as an
        // app; downloading it only yields the version text.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
            zip.write(("versionName=" + v.versionNo + "\n" + v.depict + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
