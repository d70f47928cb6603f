// Stand-in for JMessage's UserInfo (cn.jpush.im.android.api.model)
package cn.jpush.im.android.api.model;

import java.io.File;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.BasicCallback;

public class UserInfo {

    public enum Gender { male, female, unknown }

    private final String userName;
    private String nickname;
    private Gender gender = Gender.unknown;
    private File avatarFile;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The logged-in user's note name for this user, null when there is none. */
    public String getNotename() {
        return JMessageClient.noteName(userName);
    }

    public void updateNoteName(String noteName, BasicCallback callback) {
        JMessageClient.updateNoteName(userName, noteName, callback);
    }

    /** The note name, else the nickname, else the user name. */
    public String getDisplayName() {
        String noteName = getNotename();
        if (noteName != null && !noteName.isEmpty()) return noteName;
        return nickname == null || nickname.isEmpty() ? userName : nickname;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }

    /** Whether this user is a friend of the logged-in user. */
    public boolean isFriend() {
        return JMessageClient.isFriend(userName);
    }
}
