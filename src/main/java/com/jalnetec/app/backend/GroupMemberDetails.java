/*
 * Holds one group member's id, name, real name, nickname, colour code and OneSignal id as strings,
 * set and read through one setter and one getter per field; all start null after the no-argument
 * constructor.
 */
package com.jalnetec.app.backend;

public class GroupMemberDetails {
    /**
     * The fields are package-private, so other classes in this package can also read and write
     * them without the accessors.
     */
    String objectId;
    String name;
    String oneSignalId;
    String colourcode;
    String namereal;
    String nickname;

    public GroupMemberDetails() {
    }

    public void setObjectId(final String objectId){
        this.objectId = objectId;
    }

    public void setColourcode(final String colourcode){
        this.colourcode = colourcode;
    }

    public void setName(final String name){
        this.name = name;
    }

    public void setNamereal(final String namereal){
        this.namereal = namereal;
    }

    public void setNickname(final String nickname){
        this.nickname = nickname;
    }

    public void setOneSignalId(final String oneSignalId){
        this.oneSignalId = oneSignalId;
    }

    public String getColourcode(){
        return this.colourcode;
    }

    public String getName(){
        return this.name;
    }

    public String getNamereal(){
        return this.namereal;
    }

    public String getNickname(){
        return this.nickname;
    }

    public String getObjectId(){
        return this.objectId;
    }

    public String getOneSignalId(){
        return this.oneSignalId;
    }
}
