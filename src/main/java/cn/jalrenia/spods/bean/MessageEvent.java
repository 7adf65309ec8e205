/*
 * Pairs a message string with an optional payload, either an object or a list depending on the
 * constructor used; all fields stay mutable through setters.
 */
package cn.jalrenia.spods.bean;

import java.util.ArrayList;
import java.util.List;

public class MessageEvent {
    private String message;

    /**
     * These defaults keep getObjects and getList non-null when the matching constructor was not
     * used, unless null is later passed in.
     */
    private List mList = new ArrayList();
    private Object mObjects = new Object();

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, Object objects) {
        this.message = message;
        this.mObjects = objects;
    }

    public MessageEvent(String message, List list) {
        this.message = message;
        this.mList = list;
    }


    public Object getObjects() {
        return mObjects;
    }

    public void setObjects(Object objects) {
        mObjects = objects;
    }

    public void setList(List list) {
        this.mList = list;
    }

    public List getList() {
        return mList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
