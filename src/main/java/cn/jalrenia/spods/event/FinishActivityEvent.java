/*
 * Event object that carries only the name of an activity to finish, set once at construction.
 */
package cn.jalrenia.spods.event;

public class FinishActivityEvent {
    private String activityName;

    public FinishActivityEvent(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }
}
