/*
 * Flat list item for usable points: it has the same fields as PointSecond's entry plus a title
 * that, per the class comment, holds the group date. Every field has a setter. Only title,
 * created_at, period, point, remain_period and reserved_at have getters, so the other fields can
 * be written but not read back from outside.
 */
package cn.jalrenia.spods.bean;

/**
 * 可用积分列表项（由 PointSecond 展开），title 为分组日期
 */
public class UsablePoint {
    /**
     * Nothing ties title to created_date in this class, so the caller has to set each one.
     */
    private String title;
    private String created_at;
    private String created_date;
    private String io;
    private int period;
    /**
     * The int fields default to 0, so an item that never had setPoint or setPeriod called reads 0
     * rather than failing.
     */
    private int point;
    private int remain_period;
    private int remain_point;
    private String reserved_at;
    private int sales_partner;
    private int seq;
    private int signed_point;
    private String status;
    private String type;
    private String updated_at;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setIo(String io) {
        this.io = io;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getRemain_period() {
        return remain_period;
    }

    public void setRemain_period(int remain_period) {
        this.remain_period = remain_period;
    }

    /**
     * remain_point has a setter but no getter, unlike remain_period.
     */
    public void setRemain_point(int remain_point) {
        this.remain_point = remain_point;
    }

    public String getReserved_at() {
        return reserved_at;
    }

    public void setReserved_at(String reserved_at) {
        this.reserved_at = reserved_at;
    }

    public void setSales_partner(int sales_partner) {
        this.sales_partner = sales_partner;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSigned_point(int signed_point) {
        this.signed_point = signed_point;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
