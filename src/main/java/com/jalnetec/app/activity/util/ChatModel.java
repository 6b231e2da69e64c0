/*
 * Plain holder for one chat entry: its type, members, description, group id, two initials fields,
 * a real name and a message id. Every field is a String with no default and is set and read only
 * through its accessors, so any field left unset reads as null.
 */
package com.jalnetec.app.activity.util;

public class ChatModel {

    String type;
    String members;
    String description;
    String groupId;
    /**
     * initials1 and initials2 are kept separate and stored exactly as given; nothing here joins,
     * trims or checks them.
     */
    String initials1;
    String initials2;
    String namereal;

    /**
     * Like the other fields, this has no default and is null until setMessageOneSignalId runs.
     */
    String messageOneSignalId;

    public String getType() {
        return type;
    }

    public String getMembers() {
        return members;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDescription() {
        return description;
    }

    public String getInitials1() {
        return initials1;
    }

    public String getInitials2() {
        return initials2;
    }

    public String getNamereal() {
        return namereal;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInitials1(String initials1) {
        this.initials1 = initials1;
    }

    public void setInitials2(String initials2) {
        this.initials2 = initials2;
    }

    public void setNamereal(String namereal) {
        this.namereal = namereal;
    }

    public String getMessageOneSignalId() {
        return messageOneSignalId;
    }

    public void setMessageOneSignalId(String messageOneSignalId) {
        this.messageOneSignalId = messageOneSignalId;
    }
}
