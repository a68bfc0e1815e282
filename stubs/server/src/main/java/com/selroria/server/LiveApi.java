/*
 * Stand-in for the app's server (and the video host): live courses and face-to-face courses /
 * industry meetings. A live lesson's state comes from its time against now (1 live, 2 upcoming,
 * 3 ended); a live course is listed as 2 live now when a lesson is live, 3 past when all ended,
 * else 1 upcoming. Coach course states are 1 not started, 2 running, 3 ended. Replays of past
 * lessons are small pages at the URL the data gives.
 */
package com.selroria.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.selroria.server.Main.Reply;
import com.selroria.server.Store.Coach;
import com.selroria.server.Store.Live;
import com.selroria.server.Store.LiveLesson;
import com.selroria.server.Store.Reservation;
import com.selroria.server.Store.User;

import static com.selroria.server.Main.fail;
import static com.selroria.server.Main.obj;
import static com.selroria.server.Main.ok;
import static com.selroria.server.Main.route;

final class LiveApi {
    private LiveApi() {
    }

    static void routes(Store s) {
        route("POST", "/api/live/list", q -> {
            int status = q.i("status", 0);
            List<Object> rows = new ArrayList<>();
            for (Live l : s.lives.values()) {
                if (status == 0 || status == liveStatus(s, l)) {
                    LiveLesson last = l.lessons.get(l.lessons.size() - 1);
                    rows.add(obj("id", l.id, "courseId", l.id, "name", l.name, "mobileLogo", l.logo,
                            "liveBeginTime", Store.fmt(begin(s, l.lessons.get(0))), "liveEndTime", Store.fmt(end(s, last)),
                            "viewcount", l.views, "count", ended(s, l), "lessionnum", l.lessons.size(), "currentprice", l.price));
                }
            }
            return ok("查询成功", Main.page(q, rows, 10, "listCourseWeekLiveSum"));
        });
        route("POST", "/api/live/detail", q -> {
            Live l = s.lives.get(q.i("courseId", -1));
            if (l == null) {
                return fail("直播课程不存在");
            }
            User u = s.user(q.i("userId", -1));
            boolean ok = s.canWatch(u, l);
            l.views++;
            List<Object> lessons = new ArrayList<>(), living = new ArrayList<>(), teachers = new ArrayList<>();
            for (LiveLesson x : l.lessons) {
                int st = state(s, x);
                String code = !ok ? "" : st == 1 ? "room-" + x.id
                        : st == 3 && x.lookBack == 1 && x.replay != null ? q.host + "/" + x.replay : "";
                Map<String, Object> row = obj("id", x.id, "name", x.name, "towLiveName", x.name,
                        "towLiveBeginTime", Store.fmt(begin(s, x)), "towLiveEndTime", Store.fmt(end(s, x)),
                        "livePlayStatu", st, "isLookBack", st == 3 ? x.lookBack : 0, "studentCode", code, "minute", x.minutes);
                lessons.add(row);
                if (st == 1) {
                    living.add(row);
                }
            }
            for (Object t : s.teacherList(l.teachers)) {
                teachers.add(t);
            }
            return ok("查询成功", obj("id", l.id, "name", l.name, "context", l.context, "logo", l.logo,
                    "currentPrice", l.price, "sourceprice", l.sourcePrice, "courseBeginTime", Store.fmt(begin(s, l.lessons.get(0))),
                    "lessionnum", l.lessons.size(), "endCount", ended(s, l), "isOk", ok, "livePlayStatu", new int[] {0, 2, 1, 3}[liveStatus(s, l)],
                    "teacherList", teachers, "towList", lessons, "livingList", living));
        });
        route("GET", "/live/replay/", q -> {
            for (Live l : s.lives.values()) {
                for (LiveLesson x : l.lessons) {
                    if (("live/replay/" + q.rest).equals(x.replay) && state(s, x) == 3 && x.lookBack == 1) {
                        String video = x.video == null ? "<p>暂无回看视频</p>"
                                : "<video controls style=\"width:100%\" src=\"" + q.host + "/video/" + x.video + "/low/index.m3u8\"></video>";
                        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + CourseApi.esc(x.name)
                                + "</title></head><body><h3>" + CourseApi.esc(l.name) + "</h3><h4>" + CourseApi.esc(x.name) + "</h4><p>"
                                + Store.fmt(begin(s, x)) + "，" + x.minutes + "分钟</p>" + video + "</body></html>");
                    }
                }
            }
            return Reply.html(404, "<!DOCTYPE html><html><body><p>回看不存在</p></body></html>");
        });

        route("POST", "/api/coach/list", q -> {
            long from = day(q.p("queryCourse.startTime"), Long.MIN_VALUE);
            long to = day(q.p("queryCourse.endTime"), Long.MAX_VALUE - 86400_000L) + 86400_000L - 1;
            int status = q.i("queryCourse.status", 0), type = q.i("queryCourse.courseType", 0);
            List<Object> rows = new ArrayList<>();
            s.coaches.values().stream().sorted((a, b) -> Double.compare(a.begin, b.begin)).forEach(c -> {
                if ((status == 0 || status == coachStatus(s, c)) && (type == 0 || type == c.type)
                        && s.at(c.begin) <= to && s.at(c.end) >= from) {
                    rows.add(coachJson(s, c));
                }
            });
            return Reply.json(200, obj("success", true, "code", 200, "message", "操作成功", "entity", Main.page(q, rows, 10, "courseList")));
        });
        route("GET", "/api/coach/detail/", q -> {
            Coach c = null;
            try {
                c = s.coaches.get(Integer.parseInt(q.rest));
            } catch (NumberFormatException ignored) {
                // not an id
            }
            if (c == null) {
                return Reply.json(200, obj("success", false, "code", 404, "message", "课程不存在"));
            }
            int userId = q.i("userId", -1), id = c.id;
            List<Object> users = new ArrayList<>();
            boolean reserved = false;
            for (Reservation r : s.reservations) {
                if (r.courseId == id) {
                    User u = s.user(r.userId);
                    users.add(obj("id", u.id, "nickname", Store.showName(u), "loginAccount", Store.mask(u.mobile),
                            "mobile", Store.mask(u.mobile), "createdate", Store.fmt(r.time)));
                    reserved |= r.userId == userId;
                }
            }
            return Reply.json(200, obj("success", true, "code", 200, "message", "操作成功", "entity",
                    obj("isReserve", reserved, "userId", userId, "course", coachJson(s, c), "reserveUserList", users)));
        });
        route("POST", "/api/coach/reserve", q -> {
            User u = s.user(q.i("userId", -1));
            Coach c = s.coaches.get(q.i("courseId", -1));
            String msg = u == null ? "请先登录" : c == null ? "课程不存在"
                    : System.currentTimeMillis() >= s.at(c.reserveEnd) ? "预定已结束"
                    : s.reservations.stream().anyMatch(r -> r.userId == u.id && r.courseId == c.id) ? "您已预定过该课程"
                    : reservedCount(s, c) >= c.plan ? "名额已满"
                    : q.p("contactPeople").isEmpty() || q.p("contactTel").isEmpty() ? "请填写联系人和联系电话" : null;
            if (msg != null) {
                return Reply.json(200, obj("success", false, "code", 400, "message", msg));
            }
            Reservation r = new Reservation();
            r.userId = u.id;
            r.courseId = c.id;
            r.workUnit = q.p("workUnit");
            r.contactPeople = q.p("contactPeople");
            r.contactTel = q.p("contactTel");
            r.otherContact = q.p("otherContact");
            r.time = System.currentTimeMillis();
            s.reservations.add(r);
            s.letter(u.id, "您已成功预定《" + c.name + "》，开始时间 " + gmt8(s.at(c.begin)) + "。");
            return Reply.json(200, obj("success", true, "code", 200, "message", "预定成功"));
        });
    }

    static long begin(Store s, LiveLesson x) {
        return s.at(x.begin);
    }

    static long end(Store s, LiveLesson x) {
        return s.at(x.begin) + x.minutes * 60_000L;
    }

    /** 1 live now, 2 upcoming, 3 ended. */
    static int state(Store s, LiveLesson x) {
        long now = System.currentTimeMillis();
        return now < begin(s, x) ? 2 : now < end(s, x) ? 1 : 3;
    }

    static int ended(Store s, Live l) {
        return (int) l.lessons.stream().filter(x -> state(s, x) == 3).count();
    }

    /** As the live list's status: 2 live now, 3 past, 1 upcoming. */
    static int liveStatus(Store s, Live l) {
        if (l.lessons.stream().anyMatch(x -> state(s, x) == 1)) {
            return 2;
        }
        return ended(s, l) == l.lessons.size() ? 3 : 1;
    }

    static int coachStatus(Store s, Coach c) {
        long now = System.currentTimeMillis();
        return now < s.at(c.begin) ? 1 : now <= s.at(c.end) ? 2 : 3;
    }

    static int reservedCount(Store s, Coach c) {
        return c.reserved + (int) s.reservations.stream().filter(r -> r.courseId == c.id).count();
    }

    /** CoachCourseEntity.CourseListItem. */
    static Map<String, Object> coachJson(Store s, Coach c) {
        List<Object> teachers = new ArrayList<>();
        for (int id : c.teachers) {
            Store.Teacher t = s.teachers.get(id);
            teachers.add(obj("id", t.id, "name", t.name, "picPath", t.picPath, "isStar", t.isStar, "education", t.education));
        }
        return obj("id", c.id, "courseType", c.type, "name", c.name, "context", c.context, "extraContext", c.extraContext,
                "currentprice", c.price, "location", c.location, "status", coachStatus(s, c),
                "liveBeginTime", gmt8(s.at(c.begin)), "liveEndTime", gmt8(s.at(c.end)),
                "reserveEndTime", gmt8(s.at(c.reserveEnd)), "mobileLogo", c.logo, "facePlanCount", c.plan,
                "faceReserveCount", reservedCount(s, c), "teacherList", teachers);
    }

    /**
     * Coach course times go both ways as GMT+8 wall time: the app sends its date range and reads
     * these times through DateUtils, which works in GMT+8.
     */
    private static SimpleDateFormat gmt8Format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f;
    }

    static String gmt8(long millis) {
        return gmt8Format("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Midnight (GMT+8) of a "yyyy-MM-dd" day, or the default when absent or unreadable. */
    private static long day(String text, long def) {
        try {
            return text.isEmpty() ? def : gmt8Format("yyyy-MM-dd").parse(text.substring(0, Math.min(10, text.length()))).getTime();
        } catch (java.text.ParseException e) {
            return def;
        }
    }
}
