// Stand-in for StickyDecoration's GroupListener (com.gavin.com.library.listener), which no registry serves:
// tells the decoration the group name of an adapter position (null = no group).
package com.gavin.com.library.listener;

public interface GroupListener {
    String getGroupName(int position);
}
