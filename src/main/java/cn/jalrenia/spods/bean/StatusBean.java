/*
 * Holds a status code and its result description as strings, both required at construction and
 * replaceable through setters.
 */
package cn.jalrenia.spods.bean;

public class StatusBean {

    /**
     * 状态码
     */
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * 结果描述
     */
    private String mDescription;

    /**
     * This is the only constructor, so each instance starts with both values supplied.
     */
    public StatusBean(String status, String description) {
        mStatus = status;
        mDescription = description;
    }


}
