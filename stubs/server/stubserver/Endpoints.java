// Part of the stand-in server (stubs/server): the company and ticket servers' endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The company server's and the ticket server's endpoints for the stand-in server (see StubServer).
 * Every reply is computed from the state and the request; every scalar goes out as a JSON string and
 * every date as yyyy-MM-dd. Record statuses: "0" pending, "1" approved, "2" rejected.
 */
final class Endpoints {
    static final class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private static final String SALARY_KEYS = "Net Payable|Gross Salary|Total Deductions|Total Earning|Bas(Fix)|Con(Fix)|HRA(Fix)|ALN"
            + "|Medical Allow.(fix)|Education (fix)|Magazine Allow.(fix)|Special Allow.(fix)|Washing Allow.(fix)|Other Allow.(fix)"
            + "|Development Allow.(fix)|Shoes Allow.(fix)|Food Allow.(fix)|Uniform Allow.(fix)|P/H/W/L/A/HP/WP/LP|Shift Hours"
            + "|Working Hours|OT Hours|Basic|HRA|Conv|OT|Uniform Allow.|Medical Allow.|Education Allow.|Magazine Allow.|arrear"
            + "|Special Allow.|Washing Allow.|Other Allow.|Development Allow.|Shoes Allow.|Food Allow.|professional_tax|PF Employee"
            + "|ESI Employee|EWF|Fine Ded|Misc Ded|Other Ded|Loan Ded|Lunch Ded|Pin Ded|Mob Ded|LTA Ded|LV Ded|Loan Principal"
            + "|Loan Interest|Bill Ded|Monthly Fix Deduction|Advance|Insurance Deduction|TDS Deductions"
            + "|Monthly Late Coming Deduction|VPF Employee";

    final JsonObject st;
    final Map<String, byte[]> files;
    private Map<String, String> f;

    Endpoints(JsonObject st, Map<String, byte[]> files) {
        this.st = st;
        this.files = files;
    }

    JsonObject handle(String ep, Map<String, String> form, Map<String, Upload> up) {
        f = form;
        JsonObject c = st.getAsJsonObject("company");
        if (f.containsKey("bukrs") && !t("bukrs").equalsIgnoreCase(s(c, "bukrs")))
            return ep.equals("we_signin") ? o("msg", "Invalid") : fail("Error", "Invalid company code");
        if (f.containsKey("idcrd") && !ep.equals("we_signin") && emp(t("idcrd")) == null) return fail("Error", "Unknown employee");
        String id = t("idcrd");
        switch (ep) {
            case "we_signin": return signin();
            case "andrd_resetpwd": return changePassword(emp(id));
            case "we_approval_pending_count": return counts(id);
            case "we_get_loc_res":
                return a("locations").size() == 0 ? fail("Location", "No Master Location")
                        : o("status", "true", "radius", s(c, "radius"), "lang_lot", a("locations"));
            case "andrd_emp_in_out": return attendance(id, false);
            case "we_salary_verify": return attendance(id, true);
            case "web_punch_atten": {
                JsonObject d = day(id, date(t("budat")), false);
                List<JsonObject> rows = new ArrayList<>();
                for (String p : punches(d)) rows.add(o("punch", p));
                return o("status", "true", "dt_atn", rows);
            }
            case "web_mark_atten": return markAttendance(id);
            case "we_lv_detail": return leaveDetail(emp(id));
            case "we_applyleave": return applyLeave(emp(id));
            case "we_leave_remarks": return o("status", "true", "data", a("leave_remarks"));
            case "we_leaves_report": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject l : mine("leaves", id, "fromdt")) {
                    String remark = !s(l, "remarks").isEmpty() ? s(l, "remarks")
                            : s(first("leave_remarks", r -> s(r, "id").equals(s(l, "remarks_master"))), "remarks");
                    rows.add(o("date", s(l, "date"), "lvtype", s(leaveInfo(emp(id), s(l, "lv")), "name"), "lvday", duration(l), "remark", remark));
                }
                return list(rows, "Leave Report");
            }
            case "we_leavesummary": return leaveSummary(emp(id));
            case "we_sl_detail": return shortLeaveDay(emp(id));
            case "we_sl_report": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject l : mine("short_leaves", id, "fromdt"))
                    rows.add(o("sl_date", s(l, "date"), "sl_strt_time", s(l, "from"), "sl_end_time", s(l, "to"), "remark", s(l, "remarks")));
                return list(rows, "Short Leave Report");
            }
            case "we_applyod": return t("type").equals("S") ? applyShortLeave(id) : applyOd(id);
            case "we_od_list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject l : mine("ods", id, "from"))
                    rows.add(o("budat", s(l, "date"), "tmfrm", s(l, "from"), "tmeto", s(l, "to"), "remks", s(l, "remarks"), "loc", s(l, "loc")));
                return list(rows, "Official Duty Report");
            }
            case "we_sleavelist": return pendingLists(id);
            case "we_sl_action": {
                JsonObject r = decide("short_leaves", x -> same(x, "idcrd", id) && sameDate(x, "budat"));
                return r == null ? o("status", "false", "type", "Error", "msg", "No pending short leave found")
                        : o("status", "true", "type", "success", "msg", "Short leave " + verb());
            }
            case "we_l_action": {
                JsonObject r = decide("leaves", x -> same(x, "idcrd", id) && sameDate(x, "budat"));
                return r == null ? o("status", "false", "type", "0", "msg", "No pending leave found")
                        : o("status", "true", "type", "1", "msg", "Leave " + verb());
            }
            case "we_od_action": {
                JsonObject r = decide("ods", x -> same(x, "idcrd", id) && sameDate(x, "budat")
                        && (t("counter").isEmpty() || s(x, "counter").equals(t("counter"))));
                return r == null ? o("status", "false", "type", "Error", "msg", "No pending official duty found")
                        : o("status", "true", "type", "success", "msg", "Official duty " + verb());
            }
            case "web_mark_attn_approval": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : pendingOf("mark_requests", t("uname")))
                    rows.add(o("action", "ACT", "date", s(r, "date"), "dept", s(emp(s(r, "idcrd")), "dept"), "gps_loc", s(r, "gps_loc"),
                            "loc", s(r, "loc"), "name", s(emp(s(r, "idcrd")), "name"), "remark", s(r, "remark"), "idcrd", s(r, "idcrd")));
                return list(rows, "Mark Attendance");
            }
            case "web_mark_attn_status_chng": return decideMark(id);
            case "web_cash_loan_approval": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : pendingOf("cash_loans", t("uname")))
                    rows.add(o("Depart_desig", deptDesig(s(r, "idcrd")), "idcrd", s(r, "idcrd"), "Loan", s(r, "amount"),
                            "name", s(emp(s(r, "idcrd")), "name"), "loanid", s(r, "loanid"), "month", s(r, "month"),
                            "year", s(r, "year"), "dmbtr_loan", s(r, "amount")));
                return list(rows, "Cash Loan");
            }
            case "web_cash_loan_status_chng": {
                JsonObject r = decide("cash_loans", x -> s(x, "loanid").equals(t("loanid")));
                return r == null ? fail("Error", "No pending cash loan found") : ok("Cash loan " + verb());
            }
            case "web_loan_approval": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : pendingOf("loans", t("uname")))
                    rows.add(o("name", s(emp(s(r, "idcrd")), "name"), "Depart_desig", deptDesig(s(r, "idcrd")),
                            "Guarantor", s(emp(s(r, "guarantor")), "name"), "Guarantor2", s(emp(s(r, "guarantor2")), "name"),
                            "idcrd", s(r, "idcrd"), "Loan", s(r, "loanamt"), "loanid", s(r, "loanid")));
                return list(rows, "Loan");
            }
            case "web_loan_status_chng": {
                JsonObject r = decide("loans", x -> s(x, "loanid").equals(t("loanid")));
                return r == null ? fail("Error", "No pending loan found") : ok("Loan " + verb());
            }
            case "we_loan_report": return loanReport(id);
            case "we_single_punch_approval": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : pendingOf("single_punches", t("uname"))) {
                    JsonObject e = emp(s(r, "idcrd"));
                    rows.add(o("idcrd", s(r, "idcrd"), "name", s(e, "name"), "dept", s(e, "dept"), "date", s(r, "date"),
                            "shiftids", s(e, "shift"), "punch", s(r, "punch"), "remark", s(r, "remark"), "loc", s(r, "loc"),
                            "gps_loc", s(r, "gps_loc"), "img_capture", url(s(r, "img")), "action", "ACT"));
                }
                return list(rows, "Single Punch");
            }
            case "web_single_punch_status_update": {
                JsonObject r = decide("single_punches", x -> same(x, "idcrd", id) && sameDate(x, "budat") && s(x, "punch").equals(t("punch")));
                return r == null ? o("status", "false", "type", "false", "msg", "No pending punch found")
                        : o("status", "true", "type", "true", "msg", "Punch " + verb());
            }
            case "we_get_salary_info": return salary(id);
            case "andrd_sal_setting": return o("status", "true", "data", o("PROTHRS", s(c, "PROTHRS")));
            case "we_tds_master":
                return o("status", "true", "type", a("tds_types"), "year", a("tds_years"), "status_arr", a("tds_status"));
            case "we_tds_saving_types": {
                List<JsonObject> rows = find("tds_saving_types", x -> s(x, "typeid").equals(t("typeid")));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject r : rows) out.add(o("id", s(r, "id"), "type", s(r, "type"), "amount", s(r, "amount")));
                return list(out, "TDS");
            }
            case "we_tds_emp_list": return tdsList(id);
            case "we_tds_saving_del": {
                JsonObject d = first("tds_decls", x -> same(x, "idcrd", id) && s(x, "year").equals(t("year")) && s(x, "typeid").equals(t("type"))
                        && saveName(x).equals(t("savetype")) && !s(x, "status").equals("1"));
                if (d == null) return fail("Error", "Declaration not found or locked");
                for (JsonElement n : d.getAsJsonArray("files")) files.remove(n.getAsString());
                a("tds_decls").remove(d);
                return ok("Deleted successfully");
            }
            case "we_save_tds_emp": {
                if (first("tds_saving_types", x -> s(x, "id").equals(t("saveid")) && s(x, "typeid").equals(t("typeid"))) == null)
                    return fail("Error", "Select a saving type");
                if (num(t("amount")) <= 0) return fail("Error", "Enter a valid amount");
                String nid = nextId();
                a("tds_decls").add(o("id", nid, "idcrd", s(emp(id), "idcrd"), "typeid", t("typeid"), "saveid", t("saveid"),
                        "reimbid", t("reimbid"), "year", t("year"), "amount", t("amount"), "status", "0", "files", new JsonArray()));
                return o("status", "true", "msg", "Saved successfully", "id", nid);
            }
            case "we_save_tds_files": {
                JsonObject d = first("tds_decls", x -> s(x, "id").equals(t("file_id")));
                if (d == null || up.get("file") == null) return fail("Error", "Declaration not found");
                d.getAsJsonArray("files").add(store("tds_" + s(d, "id"), up.get("file")));
                return ok("File uploaded");
            }
            case "we_exp_types": return list(find("exp_types", x -> true), "Expense");
            case "we_save_exp_claims": return saveExpense(id, up.get("file"));
            case "we_exp_claim_rpt": return expenseReport(id);
            case "we_exp_claim_del": {
                JsonObject x = first("expenses", r -> same(r, "idcrd", id) && s(r, "id").equals(t("id")) && s(r, "status").equals("0"));
                if (x == null) return fail("Error", "Claim not found or already processed");
                files.remove(s(x, "file"));
                a("expenses").remove(x);
                return ok("Deleted successfully");
            }
            default: return ticket(ep, up.get("file"));
        }
    }

    // ---- sign-in, password, badge counts --------------------------------------------------

    private JsonObject signin() {
        JsonObject e = first("employees", x -> s(x, "pass").equals(f.get("pass"))
                && (s(x, "uname").equalsIgnoreCase(t("uname")) || s(x, "idcrd").equalsIgnoreCase(t("uname"))));
        if (e == null) return o("msg", "Invalid");
        JsonObject mod = new JsonObject();
        for (String code : t("modid").split(","))
            if (!code.trim().isEmpty()) mod.addProperty(code.trim(), e.getAsJsonArray("modid").contains(new JsonPrimitive(code.trim())) ? "A" : "X");
        JsonObject stngs = e.getAsJsonObject("stngs").deepCopy();
        stngs.addProperty("msg", "true");
        return o("msg", "true", "idcrd", s(e, "idcrd"), "admin_user", s(e, "admin"), "api_key", s(e, "api_key"),
                "cmp_domain", s(st.getAsJsonObject("company"), "cmp_domain"), "usertype", s(e, "usertype"), "name", s(e, "name"),
                "stngs", stngs, "modid", mod, "emp_stngs", e.get("emp_stngs"));
    }

    private JsonObject changePassword(JsonObject e) {
        if (!s(e, "pass").equals(f.get("old_pw"))) return fail("Error", "Old password is incorrect");
        if (t("new_pw").isEmpty()) return fail("Error", "Enter the new password");
        if (!f.get("new_pw").equals(f.get("conf_pw"))) return fail("Error", "New and confirm password do not match");
        e.addProperty("pass", f.get("new_pw"));
        return ok("Password changed successfully");
    }

    private JsonObject counts(String id) {
        int sl = pendingOf("short_leaves", id).size(), od = pendingOf("ods", id).size(), re = pendingOf("expenses", id).size(),
                lv = pendingOf("leaves", id).size(), mk = pendingOf("mark_requests", id).size(), ln = pendingOf("loans", id).size(),
                cl = pendingOf("cash_loans", id).size(), sp = pendingOf("single_punches", id).size();
        return o("status", "true", "data", sl + od + lv + mk + ln + cl + sp, "short_leave", sl, "official_duty", od, "reimbursement", re,
                "leave", lv, "mark_atten", mk, "loan_approval", ln, "cash_loan_approval", cl, "single_punch_approval", sp);
    }

    // ---- attendance and punches -----------------------------------------------------------

    private JsonObject attendance(String id, boolean verify) {
        int y = (int) num(t("year")), m = (int) num(t("month"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : find("attendance", x -> same(x, "idcrd", id) && date(s(x, "date")) != null
                && date(s(x, "date")).getYear() == y && date(s(x, "date")).getMonthValue() == m)) {
            JsonObject sh = shift(r);
            List<String> p = punches(r);
            String in = p.isEmpty() ? "" : p.get(0), out = p.size() > 1 ? p.get(p.size() - 1) : "", d = s(r, "date");
            String start = s(sh, "start"), end = s(sh, "end");
            if (verify) {
                rows.add(o("date", d, "shiftin", start, "shiftout", end, "intime", in, "outtime", out, "latecom", diff(in, start),
                        "earlygo", diff(end, out), "othr", diff(out, end), "nethr", diff(out, in)));
                continue;
            }
            String status = !s(r, "status").isEmpty() ? s(r, "status") : !s(r, "holiday").isEmpty() ? "Holiday"
                    : !out.isEmpty() ? "Present" : !in.isEmpty() ? "Miss Punch" : "Absent";
            rows.add(o("budat", d, "day", date(d).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                    "shfid", shiftCode(r), "shift_start_time", start, "shift_end_time", end, "chint", in, "chout", out,
                    "indte", in.isEmpty() ? "" : d, "otdte", out.isEmpty() ? "" : d, "late_duration", diff(in, start),
                    "astat_text", status, "img_captr_nm", url(s(r, "img")), "earlygoing_duration", diff(end, out), "holiday", s(r, "holiday")));
        }
        rows.sort(Comparator.comparing(x -> s(x, verify ? "date" : "budat")));
        return list(rows, "Attendance");
    }

    private JsonObject markAttendance(String id) {
        LocalDate d = date(t("date"));
        if (d == null) return fail("Error", "Select a valid date");
        JsonObject e = emp(id);
        String img = t("img").isEmpty() ? "" : "att_" + s(e, "idcrd") + "_" + iso(d).replace("-", "") + "_" + nextId() + ".png";
        if (!img.isEmpty()) files.put(img, java.util.Base64.getMimeDecoder().decode(t("img")));
        String gps = !t("remarks").isEmpty() ? t("remarks") : t("latitude") + "," + t("longitude");
        if (!t("punch").isEmpty()) {
            JsonObject day = day(id, d, true);
            if (punches(day).contains(t("punch"))) return fail("Error", "This punch is already recorded");
            JsonArray p = day.getAsJsonArray("punches");
            p.add(t("punch"));
            List<String> sorted = punches(day);
            sorted.sort(null);
            day.add("punches", strings(sorted));
            if (!img.isEmpty()) day.addProperty("img", img);
            a("single_punches").add(o("id", nextId(), "idcrd", s(e, "idcrd"), "date", iso(d), "punch", t("punch"), "remark", t("mark_remarks"),
                    "loc", t("mark_location"), "gps_loc", gps, "img", img, "status", "0"));
            return ok("Punch recorded at " + t("punch"));
        }
        if (first("mark_requests", x -> same(x, "idcrd", id) && s(x, "date").equals(iso(d)) && !s(x, "status").equals("2")) != null)
            return fail("Error", "Attendance already marked for " + dmy(d));
        a("mark_requests").add(o("id", nextId(), "idcrd", s(e, "idcrd"), "date", iso(d), "type", t("type"), "htype", t("htype"),
                "remark", t("mark_remarks"), "loc", t("mark_location"), "gps_loc", gps, "img", img, "status", "0"));
        return ok("Attendance marked for " + dmy(d) + ", sent for approval");
    }

    private JsonObject decideMark(String id) {
        JsonObject r = decide("mark_requests", x -> same(x, "idcrd", id) && sameDate(x, "budat"));
        if (r == null) return fail("Error", "No pending request found");
        if (s(r, "status").equals("1")) {
            JsonObject day = day(id, date(s(r, "date")), true);
            day.addProperty("status", s(r, "type").equals("H") ? "Half Day" : "Present");
            if (!s(r, "img").isEmpty()) day.addProperty("img", s(r, "img"));
        }
        return ok("Attendance " + verb());
    }

    private JsonObject day(String id, LocalDate d, boolean create) {
        if (d == null) return null;
        JsonObject r = first("attendance", x -> same(x, "idcrd", id) && s(x, "date").equals(iso(d)));
        if (r == null && create) {
            r = o("idcrd", s(emp(id), "idcrd"), "date", iso(d), "punches", new JsonArray());
            a("attendance").add(r);
        }
        return r;
    }

    private static List<String> punches(JsonObject day) {
        List<String> out = new ArrayList<>();
        if (day != null && day.has("punches")) for (JsonElement e : day.getAsJsonArray("punches")) out.add(e.getAsString());
        return out;
    }

    private String shiftCode(JsonObject day) {
        return !s(day, "shift").isEmpty() ? s(day, "shift") : s(emp(s(day, "idcrd")), "shift");
    }

    private JsonObject shift(JsonObject day) {
        return st.getAsJsonObject("shifts").getAsJsonObject(shiftCode(day));
    }

    // ---- leave ----------------------------------------------------------------------------

    private JsonObject leaveDetail(JsonObject e) {
        JsonObject bal = e.getAsJsonObject("leave");
        String lv = t("lv");
        if (lv.isEmpty()) {
            JsonArray heads = new JsonArray();
            for (String k : bal.keySet()) heads.add(k);
            return heads.size() == 0 ? fail("Leave", "No leave assigned") : o("status", "true", "leave_hdng", heads);
        }
        if (!bal.has(lv)) return o("status", "false", "type", "Leave", "msg", "This leave is not assigned to you", "data", o("data", new JsonArray()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : find("leaves", x -> same(x, "idcrd", s(e, "idcrd")) && s(x, "lv").equals(lv) && s(x, "date").startsWith(t("year"))))
            rows.add(o("date", s(l, "date"), "leave_type", lv.toUpperCase(), "duration", duration(l), "status", statusText(l)));
        rows.sort(Comparator.comparing(x -> s(x, "date")));
        return o("status", "true", "timer", "off", "lv_bal", fmt(total(bal, lv) - used(e, lv, t("year"))), "mnthly_pnlty_day_type", "F", "data", rows);
    }

    private JsonObject applyLeave(JsonObject e) {
        LocalDate d = date(t("lv_date"));
        if (d == null) return o("status", "false", "type", "Error", "msg", "Select a valid date");
        if (!e.getAsJsonObject("leave").has(t("lv"))) return o("status", "false", "type", "Error", "msg", "This leave is not assigned to you");
        if (first("leaves", x -> same(x, "idcrd", s(e, "idcrd")) && s(x, "date").equals(iso(d)) && !s(x, "status").equals("2")) != null)
            return o("status", "false", "type", "Warning", "msg", "Leave already applied for " + dmy(d));
        a("leaves").add(o("id", nextId(), "idcrd", s(e, "idcrd"), "date", iso(d), "lv", t("lv"), "lvtype", t("lvtype"),
                "lvtype_day", t("lvtype").equals("H") ? t("lvtype_day") : "", "remarks", t("remarks"),
                "remarks_master", t("remarks_master"), "status", "0", "approval_type", "1"));
        return o("status", "true", "type", "Success", "msg", "Leave applied for " + dmy(d));
    }

    private JsonObject leaveSummary(JsonObject e) {
        JsonObject bal = e.getAsJsonObject("leave"), row = new JsonObject();
        double all = 0;
        for (String[] p : new String[][]{{"CL", "cl"}, {"SL", "sl"}, {"CTL", "cm"}, {"EL", "el"}}) {
            JsonObject b = bal.getAsJsonObject(p[1]);
            double tot = total(bal, p[1]), used = used(e, p[1], t("year"));
            row.addProperty(p[0] + " Assigned", fmt(num(s(b, "assigned"))));
            row.addProperty(p[0] + " Open", fmt(num(s(b, "open"))));
            row.addProperty("Net Previous " + p[0] + " Balance", fmt(num(s(b, "prev"))));
            row.addProperty(p[0] + " Total", fmt(tot));
            row.addProperty(p[0] + " Availed", fmt(used));
            row.addProperty(p[0] + " Balance", fmt(tot - used));
            all += tot - used;
        }
        row.addProperty("Total Balance", fmt(all));
        return o("status", "true", "data", List.of(row));
    }

    private JsonObject leaveInfo(JsonObject e, String lv) {
        JsonObject b = e.getAsJsonObject("leave").getAsJsonObject(lv);
        return b == null ? o("name", lv.toUpperCase()) : b;
    }

    private static double total(JsonObject bal, String lv) {
        JsonObject b = bal.getAsJsonObject(lv);
        return num(s(b, "assigned")) + num(s(b, "open")) + num(s(b, "prev"));
    }

    private double used(JsonObject e, String lv, String year) {
        double n = 0;
        for (JsonObject l : find("leaves", x -> same(x, "idcrd", s(e, "idcrd")) && s(x, "lv").equals(lv)
                && s(x, "date").startsWith(year) && !s(x, "status").equals("2")))
            n += s(l, "lvtype").equals("H") ? 0.5 : 1;
        return n;
    }

    private static String duration(JsonObject l) {
        return s(l, "lvtype").equals("H") ? "Half Day (" + (s(l, "lvtype_day").equals("S") ? "Second Half)" : "First Half)") : "Full Day";
    }

    // ---- short leave, official duty -------------------------------------------------------

    private JsonObject shortLeaveDay(JsonObject e) {
        LocalDate d = date(t("budat"));
        if (d == null) return fail("Error", "Select a valid date");
        JsonObject day = day(s(e, "idcrd"), d, false);
        JsonObject sh = st.getAsJsonObject("shifts").getAsJsonObject(day == null ? s(e, "shift") : shiftCode(day));
        List<String> p = punches(day);
        String in = p.isEmpty() ? "" : p.get(0), out = p.size() > 1 ? p.get(p.size() - 1) : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : find("short_leaves", x -> same(x, "idcrd", s(e, "idcrd")) && s(x, "date").equals(iso(d))))
            rows.add(o("date", s(l, "date"), "from_time", s(l, "from"), "to_time", s(l, "to"), "total_hr", diff(s(l, "to"), s(l, "from")),
                    "status", statusText(l)));
        return o("status", "true", "sl", o("shft_in", s(sh, "start"), "shft_out", s(sh, "end"), "emp_in", in, "emp_out", out,
                "mor_endtime", s(sh, "mor_end"), "evn_endtime", s(sh, "evn_end"), "in_tm_diff", diff(in, s(sh, "start")),
                "out_tm_diff", diff(s(sh, "end"), out)), "data", rows);
    }

    private JsonObject applyShortLeave(String id) {
        LocalDate d = date(t("dat"));
        String from = hhmm(t("intme")), to = hhmm(t("outtme"));
        if (d == null || from == null || to == null || from.compareTo(to) >= 0)
            return o("status", "false", "type", "Error", "msg", "Enter a valid date and time");
        if (first("short_leaves", x -> same(x, "idcrd", id) && s(x, "date").equals(iso(d)) && !s(x, "status").equals("2")) != null)
            return o("status", "false", "type", "Warning", "msg", "Short leave already applied for " + dmy(d));
        a("short_leaves").add(o("id", nextId(), "idcrd", s(emp(id), "idcrd"), "date", iso(d), "from", from, "to", to,
                "remarks", t("rmks"), "status", "0"));
        return o("status", "true", "type", "success", "msg", "Short leave applied for " + dmy(d));
    }

    private JsonObject applyOd(String id) {
        LocalDate d = date(t("dat")), to = t("todt").isEmpty() ? d : date(t("todt"));
        String from = hhmm(t("intme")), till = hhmm(t("outtme"));
        if (d == null || to == null || from == null || till == null || to.isBefore(d) || (to.equals(d) && from.compareTo(till) >= 0))
            return o("status", "false", "type", "Error", "msg", "Enter a valid date and time");
        if (first("ods", x -> same(x, "idcrd", id) && s(x, "date").equals(iso(d)) && s(x, "from").equals(from) && !s(x, "status").equals("2")) != null)
            return o("status", "false", "type", "Warning", "msg", "Official duty already applied for " + dmy(d) + " " + from);
        int counter = find("ods", x -> same(x, "idcrd", id) && s(x, "date").equals(iso(d))).size() + 1;
        a("ods").add(o("id", nextId(), "idcrd", s(emp(id), "idcrd"), "counter", counter, "date", iso(d), "todate", iso(to),
                "from", from, "to", till, "remarks", t("rmks"), "loc", t("loc"), "status", "0"));
        return o("status", "true", "type", "success", "msg", "Official duty applied for " + dmy(d));
    }

    private JsonObject pendingLists(String approver) {
        List<JsonObject> sl = new ArrayList<>(), l = new ArrayList<>(), od = new ArrayList<>();
        for (JsonObject r : pendingOf("short_leaves", approver))
            sl.add(names(o("p_idcrd", s(r, "idcrd"), "p_budat", s(r, "date"), "p_tmfrm", s(r, "from"), "p_tmeto", s(r, "to"), "p_remark", s(r, "remarks")), r));
        for (JsonObject r : pendingOf("leaves", approver))
            l.add(names(o("p_idcrd", s(r, "idcrd"), "p_budat", s(r, "date"), "p_lvtype", s(r, "lv").toUpperCase() + " - " + duration(r),
                    "p_remark", s(r, "remarks"), "approval_type", s(r, "approval_type")), r));
        for (JsonObject r : pendingOf("ods", approver))
            od.add(names(o("p_idcrd", s(r, "idcrd"), "counter", s(r, "counter"), "p_budat", s(r, "date"), "from", s(r, "from"), "to", s(r, "to"),
                    "remks", s(r, "remarks")), r));
        return o("status", "true", "data", o("sl_list", o("data", sl), "l_list", o("data", l), "od_list", o("data", od)));
    }

    private JsonObject names(JsonObject row, JsonObject rec) {
        String[] p = s(emp(s(rec, "idcrd")), "name").split(" ");
        row.addProperty("cname", p[0]);
        row.addProperty("cnamem", p.length > 2 ? String.join(" ", Arrays.copyOfRange(p, 1, p.length - 1)) : "");
        row.addProperty("cnamel", p.length > 1 ? p[p.length - 1] : "");
        return row;
    }

    // ---- salary, loans --------------------------------------------------------------------

    private JsonObject salary(String id) {
        JsonObject r = first("salary", x -> same(x, "idcrd", id) && s(x, "year").equals(t("year")) && num(s(x, "month")) == num(t("month")));
        if (r == null) return fail("Salary", "Salary is not processed for " + t("month") + "/" + t("year"));
        JsonObject data = new JsonObject();
        for (String k : SALARY_KEYS.split("\\|")) data.addProperty(k, "0.00");
        for (String part : new String[]{"fixed", "info", "earn", "ded"})
            for (Map.Entry<String, JsonElement> e : r.getAsJsonObject(part).entrySet()) data.addProperty(e.getKey(), e.getValue().getAsString());
        double earn = sum(r.getAsJsonObject("earn")), ded = sum(r.getAsJsonObject("ded"));
        data.addProperty("Total Earning", money(earn));
        data.addProperty("Gross Salary", money(earn));
        data.addProperty("Total Deductions", money(ded));
        data.addProperty("Net Payable", money(earn - ded));
        return o("status", "true", "data", data);
    }

    private JsonObject loanReport(String id) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : find("loans", x -> same(x, "idcrd", id))) {
            JsonObject g = emp(s(r, "guarantor"));
            double pending = Math.max(0, num(s(r, "loanamt")) - num(s(r, "installpaid")) * num(s(r, "installsum")));
            rows.add(o("loantype", s(r, "loantype"), "loanamt", s(r, "loanamt"), "pendingamt", fmt(pending), "totalinstall", s(r, "totalinstall"),
                    "installpaid", s(r, "installpaid"), "installsum", s(r, "installsum"), "loanreason", s(r, "loanreason"),
                    "loanstatus", statusText(r), "grtrname", s(g, "name"), "grtrdept", s(g, "dept"), "grtrdes", s(g, "desig")));
        }
        return list(rows, "Loan Report");
    }

    // ---- TDS, expenses --------------------------------------------------------------------

    private JsonObject tdsList(String id) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : find("tds_decls", x -> same(x, "idcrd", id) && (t("year").isEmpty() || s(x, "year").equals(t("year")))
                && (t("type").isEmpty() || s(x, "typeid").equals(t("type"))) && (t("status").isEmpty() || s(x, "status").equals(t("status"))))) {
            List<JsonObject> fl = new ArrayList<>();
            for (JsonElement n : d.getAsJsonArray("files")) fl.add(o("file_name", n.getAsString()));
            rows.add(o("amount", s(d, "amount"), "gjahr", s(d, "year"), "status", s(d, "status"), "files_arr", fl,
                    "savetype", saveName(d), "type", s(d, "typeid")));
        }
        return rows.isEmpty() ? fail("TDS", "No record found")
                : o("status", "true", "img_path", s(st.getAsJsonObject("company"), "files_url"), "data_arr", rows);
    }

    private String saveName(JsonObject decl) {
        return s(first("tds_saving_types", x -> s(x, "id").equals(s(decl, "saveid"))), "type");
    }

    private JsonObject saveExpense(String id, Upload file) {
        LocalDate d = t("date").isEmpty() ? null : date(t("date"));
        if (!t("date").isEmpty() && d == null) return fail("Error", "Select a valid date");
        if (first("exp_types", x -> s(x, "id").equals(t("type"))) == null) return fail("Error", "Select an expense type");
        if (num(t("amount")) <= 0) return fail("Error", "Enter a valid amount");
        String nid = nextId();
        a("expenses").add(o("id", nid, "idcrd", s(emp(id), "idcrd"), "date", d == null ? "" : iso(d),
                "year", d == null ? t("year") : d.getYear(), "month", d == null ? t("month") : d.getMonthValue(), "type", t("type"),
                "amount", t("amount"), "remarks", t("remarks"), "sop", t("sop"), "status", "0", "file", file == null ? "" : store("exp_" + nid, file)));
        return o("status", "true", "msg", "Expense claim saved", "id", nid);
    }

    private JsonObject expenseReport(String id) {
        LocalDate from = date(t("from")), to = date(t("to"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : find("expenses", r -> same(r, "idcrd", id) && (t("status").isEmpty() || s(r, "status").equals(t("status"))))) {
            LocalDate d = !s(x, "date").isEmpty() ? date(s(x, "date")) : LocalDate.of((int) num(s(x, "year")), (int) num(s(x, "month")), 1);
            if ((from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
            String head = s(first("exp_types", r -> s(r, "id").equals(s(x, "type"))), "value");
            rows.add(o("amount", s(x, "amount"), "bukrs", s(st.getAsJsonObject("company"), "bukrs"), "claimid", s(x, "type"), "date", s(x, "date"),
                    "desc", head, "id", s(x, "id"), "idcrd", s(x, "idcrd"), "remarks", s(x, "remarks"), "month", s(x, "month"), "year", s(x, "year"),
                    "claimds", head, "status", s(x, "status"), "file", s(x, "file"), "sop", s(x, "sop")));
        }
        return rows.isEmpty() ? fail("Expense Report", "No record found")
                : o("status", "true", "img_path", s(st.getAsJsonObject("company"), "files_url"), "data_arr", rows);
    }

    // ---- ticket server --------------------------------------------------------------------

    private JsonObject ticket(String ep, Upload file) {
        JsonObject tk = st.getAsJsonObject("tickets");
        JsonObject e = first("employees", x -> !t("api_key").isEmpty() && s(x, "api_key").equals(t("api_key")));
        if (!ep.startsWith("web_")) return null;
        if (e == null) return o("status", "false", "msg", "Invalid api key");
        switch (ep) {
            case "web_task_default_dt":
                return o("status", "true", "default_username", s(e, "ticket_user"), "type_data", tk.get("groups"));
            case "web_task_group_presets": {
                JsonObject p = tk.getAsJsonObject("presets").getAsJsonObject(t("task_type"));
                return p == null ? o("status", "false", "main_user", "", "sub_user", "", "dl_date", "")
                        : o("status", "true", "main_user", s(p, "main_user"), "sub_user", s(p, "sub_user"),
                        "dl_date", iso(LocalDate.now().plusDays((long) num(s(p, "dl_days")))));
            }
            case "web_task_users": return o("status", "true", "data", tk.get("users"));
            case "web_settings":
                return o("status", "true", "priority", tk.get("priority"), "classification", tk.get("classification"), "list_arr", tk.get("list_arr"));
            case "web_task_file_upload": {
                if (file == null) return o("status", "false", "msg", "No file");
                String tmp = t("temp_img_id").isEmpty() ? nextId() : t("temp_img_id"), fid = nextId(), name = store("tkt_" + fid, file);
                tk.getAsJsonArray("uploads").add(o("temp_img_id", tmp, "file_id", fid, "file", name));
                return o("status", "true", "filename", name, "file_path", url(name), "temp_img_id", tmp, "file_id", fid);
            }
            case "web_task_save": {
                JsonObject g = byId(tk.getAsJsonArray("groups"), "task_group");
                if (t("title").isEmpty() || g == null) return o("status", "false", "msg", "Enter the title and select a group");
                LocalDate dl = date(t("delivery_dt"));
                JsonArray fl = new JsonArray();
                for (JsonElement u : tk.getAsJsonArray("uploads"))
                    if (!t("temp_img_id").isEmpty() && s(u.getAsJsonObject(), "temp_img_id").equals(t("temp_img_id"))) fl.add(s(u.getAsJsonObject(), "file"));
                String nid = nextId();
                tk.getAsJsonArray("items").add(o("id", nid, "idcrd", s(e, "idcrd"), "cat_id", t("task_group"), "title", t("title"), "desc1", t("desc"),
                        "assigned_to", t("asgn_user"), "sub_assigned_to", t("sub_asgn_user"), "sub_sub_assigned_to", t("sub_sub_asgn_user"),
                        "delivery_date", dl == null ? "0000-00-00" : iso(dl), "committed_dt", "0000-00-00", "status", "I", "username", t("uname"),
                        "creation_date", iso(LocalDate.now()), "cretm", LocalTime.now().withNano(0).toString(), "created_by", s(e, "name"),
                        "technical_file", "", "effort", "0",
                        "cat_des", s(byId(tk.getAsJsonArray("list_arr"), "list"), "desc"),
                        "sub_cat_des", s(byId(tk.getAsJsonArray("classification"), "classification"), "desc"),
                        "priority_desc", s(byId(tk.getAsJsonArray("priority"), "priority"), "desc"),
                        "tstatus", "Open", "files", fl));
                return o("status", "true", "msg", "Ticket " + nid + " saved");
            }
            case "web_reporting_selfservice": {
                LocalDate from = date(t("frmdt")), to = date(t("todt"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement el : tk.getAsJsonArray("items")) {
                    JsonObject x = el.getAsJsonObject();
                    LocalDate d = date(s(x, "creation_date"));
                    if (!same(x, "idcrd", s(e, "idcrd")) || !s(x, "status").equals(t("status"))
                            || (from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
                    JsonObject row = x.deepCopy();
                    row.remove("files");
                    row.remove("idcrd");
                    row.addProperty("doc_count", String.valueOf(x.getAsJsonArray("files").size()));
                    rows.add(row);
                }
                rows.sort(Comparator.comparing((JsonObject x) -> s(x, "creation_date") + s(x, "cretm")).reversed());
                return rows.isEmpty() ? o("status", "false", "msg", "No tickets found", "data", rows) : o("status", "true", "msg", "", "data", rows);
            }
            case "web_get_task_images": {
                JsonObject x = byId(tk.getAsJsonArray("items"), "task_id");
                List<JsonObject> rows = new ArrayList<>();
                if (x != null) for (JsonElement n : x.getAsJsonArray("files")) rows.add(o("file_path", url(n.getAsString())));
                return rows.isEmpty() ? o("status", "false", "msg", "No attachments") : o("status", "true", "data", rows);
            }
            default: return null;
        }
    }

    // ---- control --------------------------------------------------------------------------

    void setEmployee(JsonObject e, String k, String v) {
        if (k.startsWith("modid.")) {
            e.getAsJsonArray("modid").remove(new JsonPrimitive(k.substring(6)));
            if (v.equals("A")) e.getAsJsonArray("modid").add(k.substring(6));
        } else if (k.contains(".")) {
            e.getAsJsonObject(k.substring(0, k.indexOf('.'))).addProperty(k.substring(k.indexOf('.') + 1), v);
        } else e.addProperty(k, v);
    }

    /** Replaces the strings today, today+N and today-N anywhere in the state by that date. */
    static void resolveDates(JsonElement el) {
        if (el.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                String v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
                if (v.matches("today([+-]\\d+)?")) e.setValue(new JsonPrimitive(iso(LocalDate.now().plusDays(v.length() > 5 ? Long.parseLong(v.substring(5).replace("+", "")) : 0))));
                else resolveDates(e.getValue());
            }
        } else if (el.isJsonArray()) for (JsonElement e : el.getAsJsonArray()) resolveDates(e);
    }

    // ---- helpers --------------------------------------------------------------------------

    JsonObject emp(String id) {
        return first("employees", x -> !id.isEmpty() && s(x, "idcrd").equalsIgnoreCase(id.trim()));
    }

    private String t(String k) {
        String v = f.get(k);
        return v == null ? "" : v.trim();
    }

    /** Pending records of the employees whose approver is {@code approver}. */
    private List<JsonObject> pendingOf(String key, String approver) {
        return find(key, r -> s(r, "status").equals("0") && !approver.isEmpty() && s(emp(s(r, "idcrd")), "approver").equalsIgnoreCase(approver));
    }

    /** Sets the first pending match to approved (type=1) or rejected; null when there is none. */
    private JsonObject decide(String key, Predicate<JsonObject> p) {
        JsonObject r = first(key, x -> s(x, "status").equals("0") && p.test(x));
        if (r != null) r.addProperty("status", t("type").equals("1") ? "1" : "2");
        return r;
    }

    private String verb() {
        return t("type").equals("1") ? "approved" : "rejected";
    }

    /** The employee's records (key) within the request's date range (fromKey, "to"), by date. */
    private List<JsonObject> mine(String key, String id, String fromKey) {
        LocalDate from = date(t(fromKey)), to = date(t("to"));
        List<JsonObject> rows = find(key, x -> same(x, "idcrd", id) && date(s(x, "date")) != null
                && (from == null || !date(s(x, "date")).isBefore(from)) && (to == null || !date(s(x, "date")).isAfter(to)));
        rows.sort(Comparator.comparing(x -> s(x, "date")));
        return rows;
    }

    private boolean sameDate(JsonObject x, String field) {
        LocalDate d = date(t(field));
        return d != null && s(x, "date").equals(iso(d));
    }

    private String deptDesig(String id) {
        return s(emp(id), "dept") + " / " + s(emp(id), "desig");
    }

    private String url(String file) {
        return file.isEmpty() ? "" : s(st.getAsJsonObject("company"), "files_url") + file;
    }

    private String store(String prefix, Upload u) {
        String name = prefix + "_" + u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, u.data);
        return name;
    }

    private String nextId() {
        int n = st.get("next_id").getAsInt();
        st.addProperty("next_id", n + 1);
        return String.valueOf(n);
    }

    private JsonArray a(String key) {
        if (!st.has(key)) st.add(key, new JsonArray());
        return st.getAsJsonArray(key);
    }

    private List<JsonObject> find(String key, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a(key)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject first(String key, Predicate<JsonObject> p) {
        return firstIn(a(key), p);
    }

    private static JsonObject firstIn(JsonArray arr, Predicate<JsonObject> p) {
        for (JsonElement e : arr) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    /** The entry of `arr` whose id the request sends as `param`; null when there is none. */
    private JsonObject byId(JsonArray arr, String param) {
        return firstIn(arr, x -> s(x, "id").equals(t(param)));
    }

    private static boolean same(JsonObject x, String k, String v) {
        return s(x, k).equalsIgnoreCase(v == null ? "" : v.trim());
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String statusText(JsonObject r) {
        switch (s(r, "status")) {
            case "1": return "Approved";
            case "2": return "Rejected";
            default: return "Pending";
        }
    }

    private static JsonObject list(List<JsonObject> rows, String title) {
        return rows.isEmpty() ? fail(title, "No record found") : o("status", "true", "data", rows);
    }

    static JsonObject ok(String msg) {
        return o("status", "true", "type", "success", "msg", msg);
    }

    static JsonObject fail(String type, String msg) {
        return o("status", "false", "type", type, "msg", msg);
    }

    /** A JSON object from key/value pairs; values other than JSON elements and lists become strings. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) r.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Collection) {
                JsonArray arr = new JsonArray();
                for (Object x : (Collection<?>) v) arr.add(x instanceof JsonElement ? (JsonElement) x : new JsonPrimitive(String.valueOf(x)));
                r.add((String) kv[i], arr);
            } else r.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return r;
    }

    private static JsonArray strings(List<String> list) {
        JsonArray arr = new JsonArray();
        for (String x : list) arr.add(x);
        return arr;
    }

    /** Accepts dd-MM-yyyy, d-M-yyyy and yyyy-MM-dd (trimmed); null when it is none of them. */
    static LocalDate date(String v) {
        String[] p = v == null ? new String[0] : v.trim().split("-");
        try {
            if (p.length != 3) return null;
            return p[0].length() == 4 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String iso(LocalDate d) {
        return d.toString();
    }

    private static String dmy(LocalDate d) {
        return String.format("%02d-%02d-%04d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
    }

    private static int mins(String t) {
        String[] p = t.trim().split(":");
        try {
            return p.length < 2 ? -1 : Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** a - b as HH:mm, "00:00" when either is missing or b is later. */
    private static String diff(String a, String b) {
        int m = mins(a) < 0 || mins(b) < 0 ? 0 : Math.max(0, mins(a) - mins(b));
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    /** H:m or HH:mm(:ss) to HH:mm; null when not a time. */
    private static String hhmm(String t) {
        int m = mins(t);
        return m < 0 || m >= 24 * 60 ? null : String.format("%02d:%02d", m / 60, m % 60);
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double sum(JsonObject o) {
        double n = 0;
        for (Map.Entry<String, JsonElement> e : o.entrySet()) n += num(e.getValue().getAsString());
        return n;
    }

    private static String fmt(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
